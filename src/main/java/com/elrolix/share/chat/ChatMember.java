package com.elrolix.share.chat;

/**
 * One member id sent to getListWithIds.php. addWay and userName hold the same value (the add way,
 * "me" for the user), and locked is the blocked flag.
 */
public class ChatMember {
    public String id;
    public String addWay;
    public String userName;
    public boolean locked;

    public ChatMember(String id, String addWay, boolean locked) {
        this.id = id;
        this.addWay = addWay;
        this.userName = addWay;
        this.locked = locked;
    }
}
