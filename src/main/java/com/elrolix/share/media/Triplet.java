package com.elrolix.share.media;

/**
 * Plain holder of three public mutable fields with no checks on their values.
 */
public class Triplet {
    public int index;
    public boolean enabled;
    public int limit;

    public Triplet(int index, boolean enabled, int limit) {
        this.index = index;
        this.enabled = enabled;
        this.limit = limit;
    }
}
