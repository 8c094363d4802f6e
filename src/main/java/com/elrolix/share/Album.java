/*
 * Serializable value holder for an album: its id, title, cover media item and item count, all
 * public and set by the constructor.
 */
package com.elrolix.share;

import com.elrolix.share.media.MediaItem;

import java.io.Serializable;

public class Album implements Serializable {
    public String id;
    public MediaItem cover;
    public int count;
    public String title;


    public Album(String id, String title, MediaItem cover, int count) {
        this.id = id;
        this.cover = cover;
        this.count = count;
        this.title = title;
    }
}
