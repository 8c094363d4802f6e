/*
 * Enum with two constants, BLACK and WHITE, in that order.
 */
package com.pelneto.zgallery.i;

public enum a {
    BLACK,
    WHITE
}
