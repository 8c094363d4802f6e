package com.elrolix.share.chat;

/**
 * One member id sent to getListWithIds.php, with its blocked flag. addWay and userName hold the
 * same value (the add way, "me" for the user).
 */
public class ChatMember {
    public String id;
    public String addWay;
    public String userName;
    public boolean blocked;

    public ChatMember(String id, String addWay, boolean blocked) {
        this.id = id;
        this.addWay = addWay;
        this.userName = addWay;
        this.blocked = blocked;
    }
}
