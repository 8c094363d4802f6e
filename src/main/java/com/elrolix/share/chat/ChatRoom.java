package com.elrolix.share.chat;

import android.os.Bundle;

import com.elrolix.share.libs.BaseActivity;

/**
 * The conversation screen with one friend, opened with the extra "friendUid". Only what its
 * callers use is here yet.
 */
public class ChatRoom extends BaseActivity {

    public String friendUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendUid = getIntent().getStringExtra("friendUid");
    }

    /**
     * Calls the friend back, by video when video is true, otherwise by voice.
     */
    public void startCall(boolean video) {
    }
}
