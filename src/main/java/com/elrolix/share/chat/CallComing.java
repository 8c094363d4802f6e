package com.elrolix.share.chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

/**
 * The incoming-call screen, started by CallServiceJob (or from the call notification) with the
 * extras kind, user, user_name, room_id and message_id: it shows the caller, and accepting joins
 * the call's room in InCall; declining closes it.
 */
public class CallComing extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_coming);
        final Intent call = getIntent();
        final boolean video = "video_call".equals(call.getStringExtra("kind"));
        ((TextView) findViewById(R.id.name)).setText(call.getStringExtra("user_name"));
        ((TextView) findViewById(R.id.callKind)).setText(video ? R.string.id_179 : R.string.id_180);
        findViewById(R.id.accept).setOnClickListener(v -> {
            startActivity(new Intent(this, InCall.class).putExtra("friendUid", call.getStringExtra("user"))
                    .putExtra("user_name", call.getStringExtra("user_name"))
                    .putExtra("video", video).putExtra("room_id", call.getStringExtra("room_id")));
            finish();
        });
        findViewById(R.id.decline).setOnClickListener(v -> finish());
    }
}
