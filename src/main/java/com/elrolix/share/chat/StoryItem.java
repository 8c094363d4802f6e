/*
 * Plain holder for one user's story entry: the user's id, name and avatar, an add method, blocked
 * and seen flags, tag strings and a list of StoryModel views. The constructor sets every field
 * except chatBefore, and the two lists are kept by reference, not copied.
 */
package com.elrolix.share.chat;

import java.util.ArrayList;

import xute.storyview.StoryModel;

public class StoryItem {
    public String name;
    public String avatarUrl;
    public String userId;
    public String addWay;
    public boolean isBlocked;
    public boolean chatBefore;
    public boolean isSeen;
    public ArrayList<String> tags;
    public ArrayList<StoryModel> views;

    /**
     * counts is accepted but not stored, and chatBefore is never set here, so it stays false.
     */
    public StoryItem(String userId, String name, String avatarUrl, boolean isBlocked, String addWay, boolean isSeen,
                     ArrayList<String> counts, ArrayList<String> tags, ArrayList<StoryModel> views) {
        this.userId = userId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.isBlocked = isBlocked;
        this.addWay = addWay;
        this.isSeen = isSeen;
        this.tags = tags;
        this.views = views;
    }

}
