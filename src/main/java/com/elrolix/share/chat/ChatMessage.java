/*
 * Holds one chat message, built field by field or from a JSON object whose values are all read as
 * strings, with date parsed as a long and seen true only for "1". isMine compares the sender with
 * both ShareManager ids and caches the answer.
 */
package com.elrolix.share.chat;

import android.content.Context;

import com.elrolix.share.libs.ShareManager;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {

    public String id;
    public String kind;
    public String content;
    public String sender;
    public String receiver;
    public long date;
    public boolean seen;

    /**
     * null means isMine has not been computed yet.
     */
    private Boolean cachedIsMine = null;

    public ChatMessage() {
    }

    public ChatMessage(String id, String kind, String content, String sender, String receiver, long date, boolean seen) {
        this.id = id;
        this.kind = kind;
        this.content = content;
        this.sender = sender;
        this.receiver = receiver;
        this.date = date;
        this.seen = seen;
    }

    /**
     * Parsing stops at the first missing key or unparsable value and later fields keep their
     * defaults; for example, a date of "abc" leaves date 0 and seen false.
     */
    public ChatMessage(JSONObject jsonObject) {
        try {
            this.id = jsonObject.getString("id");
            this.kind = jsonObject.getString("kind");
            this.content = jsonObject.getString("content");
            this.sender = jsonObject.getString("sender");
            this.receiver = jsonObject.getString("receiver");
            this.date = Long.parseLong(jsonObject.getString("date"));
            this.seen = jsonObject.getString("seen").equals("1");
        } catch (Exception ignored) {
        }
    }

    public boolean isMine(Context context) {
        // Once computed, the cached answer is returned even when a different context is passed;
        // sender must not be null.
        if (cachedIsMine != null) {
            return cachedIsMine;
        }

        ShareManager shareManager = new ShareManager(context);
        cachedIsMine = sender.equals(shareManager.getStoredUserId()) || sender.equals(shareManager.getUserId());

        return cachedIsMine;
    }
}
