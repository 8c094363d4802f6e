package com.elrolix.share.chat;

import java.util.ArrayList;

import xute.storyview.StoryModel;

public class StoryItem {
    public String url;
    public String thumbnailUrl;
    public String title;
    public String caption;
    public boolean isLocked;
    public boolean isPublic;
    public boolean isSeen;
    public ArrayList<String> tags;
    public ArrayList<StoryModel> views;

    /**
     * counts is accepted but not stored, and isPublic is never set here, so it stays false.
     */
    public StoryItem(String title, String url, String thumbnailUrl, boolean isLocked, String caption, boolean isSeen,
                     ArrayList<String> counts, ArrayList<String> tags, ArrayList<StoryModel> users) {
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.isLocked = isLocked;
        this.caption = caption;
        this.isSeen = isSeen;
        this.tags = tags;
        this.views = users;
    }

}
