/*
 * Plain holder that pairs a color with a style id and a selection flag.
 */
package com.elrolix.share.media;

public class Triplet {
    public int color;
    public boolean selected;
    public int styleId;

    public Triplet(int color, boolean selected, int styleId) {
        this.color = color;
        this.selected = selected;
        this.styleId = styleId;
    }
}
