/*
 * Holds two int identifiers as compile-time constants, which the compiler copies into every class
 * that reads them.
 */
package app.res;

public final class ResourceIds {
    public static final int RESOURCE_A = 0x7f0b0002;

    public static final int RESOURCE_B = 0x7f0b0017;
}
