/*
 * Holds one conversation entry for a chat list: the friend's id, name and avatar URL, the last
 * message and its timestamp, seen and blocked flags, and a color string. Only the constructor sets
 * values, and several of its parameters are not stored.
 */
package com.elrolix.share.chat;

public class ChatRecord {
    public String friendId;
    public String friendName;
    public String lastMessage;
    public String avatarUrl;
    boolean isBlocked;
    public String colorHex;
    /**
     * Boxed Long, so it stays null if the caller passes null.
     */
    Long timestamp;
    boolean lastMessageSeen;
    boolean isSeen;

    /**
     * addWay, others, tagged and hasFriendRequest are ignored.
     */
    public ChatRecord(String friendId, String friendName, String addWay, String lastMessage, String avatarUrl, Long timestamp, boolean lastMessageSeen, boolean isSeen, boolean isBlocked, String colorHex, boolean others, boolean tagged, boolean hasFriendRequest) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.lastMessage = lastMessage;
        this.timestamp = timestamp;
        this.lastMessageSeen = lastMessageSeen;
        this.avatarUrl = avatarUrl;
        this.isSeen = isSeen;
        this.isBlocked = isBlocked;
        this.colorHex = colorHex;
    }
}
