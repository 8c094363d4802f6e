package com.elrolix.share.media;

/**
 * One row of the gift task list: its text, whether it is done, and the action (0-6) its tap runs.
 */
public class GiftItem {
    public String text;
    public boolean done;
    public int action;

    public GiftItem(String text, boolean done, int action) {
        this.text = text;
        this.done = done;
        this.action = action;
    }
}
