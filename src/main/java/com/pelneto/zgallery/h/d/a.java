/*
 * Interface with a single method b, which takes one int.
 */
package com.pelneto.zgallery.h.d;

public interface a {
    void b(int i);
}
