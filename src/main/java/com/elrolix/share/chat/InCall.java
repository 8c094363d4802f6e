package com.elrolix.share.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The screen of a running call; BaseActivity shows no in-app notices over it. It joins the RTC
 * channel of the extra "room_id" (with video when the extra "video" is true) and leaves it when the
 * call is ended.
 */
public class InCall extends BaseActivity {
    RtcEngine engine;
    TextView callState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_call);
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("user_name"));
        callState = findViewById(R.id.callState);
        findViewById(R.id.endCall).setOnClickListener(v -> finish());
        engine = RtcEngine.create(this, getString(R.string.agora_app_id), new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                runOnUiThread(() -> callState.setText(R.string.call_connected));
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                runOnUiThread(() -> finish());
            }
        });
        if (getIntent().getBooleanExtra("video", false)) engine.enableVideo();
        engine.joinChannel(null, getIntent().getStringExtra("room_id"), "", 0);
    }

    @Override
    protected void onDestroy() {
        engine.leaveChannel();
        RtcEngine.destroy();
        super.onDestroy();
    }
}
