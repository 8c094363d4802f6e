package com.elrolix.share.chat;

public class ChatRecord {
    public String name;
    public String email;
    public String phone;
    public String avatarUrl;
    boolean isOnline;
    public String status;
    Long timestamp;
    boolean isMuted;
    boolean isBlocked;

    /**
     * Status, cachedContact, isSelected and newUser are ignored; status takes Status2.
     */
    public ChatRecord(String Name, String Email, String Status, String Phone, String AvatarUrl, Long Timestamp, boolean IsMuted, boolean IsBlocked, boolean IsOnline, String Status2, boolean cachedContact, boolean isSelected, boolean newUser) {
        name = Name;
        email = Email;
        phone = Phone;
        timestamp = Timestamp;
        isMuted = IsMuted;
        avatarUrl = AvatarUrl;
        isBlocked = IsBlocked;
        isOnline = IsOnline;
        status = Status2;
    }
}
