/*
 * Runs one chat with a friend: the message list is refilled from the server on resume, after every
 * send and on each push that reports a change. Text, voice notes, picked media and call rows all
 * go through send, which builds a ChatMessage from the stored user to the friend and then reloads.
 * Voice notes and media are uploaded first and sent as the resulting url or file text. The
 * friend's profile and the user's chosen chat colour arrive asynchronously and restyle the adapter
 * when they come.
 */
package com.elrolix.share.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.upload.MediaBatchUploader;
import com.elrolix.share.upload.S3Uploader;
import com.squareup.picasso.Picasso;

import e.s.a.a;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The conversation screen with one friend, opened with the extra "friendUid": the messages of
 * messages_get_conversation.php in a ChatMessageAdapter, a text field that sends, a voice button
 * that records and sends a voice note, a photo button that sends picked photos and videos, and the
 * voice and video call buttons.
 */
public class ChatRoom extends BaseActivity {

    public String friendUid;
    /**
     * The adapter holds this same list, so loadConversation refills it in place and then only
     * notifies.
     */
    ArrayList<ChatMessage> messages = new ArrayList<>();
    ChatMessageAdapter adapter;
    RecyclerView list;
    EditText input;
    /**
     * Non-null only while a voice note is recording; recordVoice uses it as its on/off state.
     */
    AudioRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room);
        friendUid = getIntent().getStringExtra("friendUid");
        adapter = new ChatMessageAdapter(this, messages);
        adapter.myProfileUrl = getPrefString("profileImage");
        // The primary colour is the default for the user's bubbles until a friend colour arrives.
        adapter.cardColor = getPrimaryColor();
        list = findViewById(R.id.messages);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        input = findViewById(R.id.messageInput);
        findViewById(R.id.send).setOnClickListener(v -> sendText());
        findViewById(R.id.record).setOnClickListener(v -> recordVoice());
        findViewById(R.id.photo).setOnClickListener(v -> StoryAdapter.pickMedia(this));
        findViewById(R.id.voiceCall).setOnClickListener(v -> startCall(false));
        findViewById(R.id.videoCall).setOnClickListener(v -> startCall(true));
        getFriendInfo(false, friendUid, new JsonCallback() {
            @Override
            public void onResult(JSONObject friend) {
                if (friend == null) return;
                ((TextView) findViewById(R.id.name)).setText(friend.optString("name"));
                adapter.friendProfileUrl = friend.optString("profileImage");
                // An empty url is turned into null, since Picasso refuses an empty path string.
                Picasso.get().load(adapter.friendProfileUrl.isEmpty() ? null : adapter.friendProfileUrl)
                        .error(R.drawable.viplogo_b).into((android.widget.ImageView) findViewById(R.id.profileImage));
                adapter.notifyDataSetChanged();
            }
        });
        // The chat colour chosen in the friend options colours the user's own bubbles.
        getUserInfo(false, new JsonCallback() {
            @Override
            public void onResult(JSONObject me) {
                // Looks up the entry in the user's friends whose friend_id is this friend; with no
                // user info or no such entry, the default colour stays.
                JSONObject friend = me == null ? null : findJsonObject(me.optJSONArray("friends"), "friend_id", friendUid);
                if (friend != null && !friend.optString("colorHex").isEmpty()) {
                    adapter.cardColor = Color.parseColor(friend.optString("colorHex"));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows messages that arrived while another screen, such as a
        // call, was in front.
        loadConversation();
    }

    /** A push telling that messages changed reloads the conversation. */
    @Override
    public void notifyMessageChanged(String key, String action) {
        super.notifyMessageChanged(key, action);
        loadConversation();
    }

    public void loadConversation() {
        getConversation(friendUid, 0, new StringCallback() {
            @Override
            public void onResult(String response) {
                // The list is cleared before parsing, so a reply that is not a JSON array leaves
                // it empty, and a bad element keeps only the messages parsed before it.
                messages.clear();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        messages.add(new ChatMessage(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Scrolls to the newest message at the last index; the check avoids index -1 on an
                // empty list.
                if (!messages.isEmpty()) list.scrollToPosition(messages.size() - 1);
            }
        });
    }

    /**
     * Ignores the reply and reloads, so a sent message shows as the server stores it.
     */
    final StringCallback reload = new StringCallback() {
        @Override
        public void onResult(String response) {
            loadConversation();
        }
    };

    void send(String kind, String content, StringCallback callback) {
        ChatMessage message = new ChatMessage(null, kind, content, userSession.getStoredUserId(), friendUid,
                currentTimeMillisUtc(), false);
        sendMessage(message, callback);
    }

    void sendText() {
        // Whitespace-only text is not sent; the field is cleared before the request starts.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        input.setText("");
        send("text", text, reload);
    }

    /** The first tap starts recording, the second stops it and sends the note through S3. */
    void recordVoice() {
        // Without the permission, this tap only asks for it with request code 1 and records
        // nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        Button button = findViewById(R.id.record);
        if (recorder == null) {
            // Each note gets its own file in the cache, named by the current milliseconds.
            recorder = new AudioRecorder(getCacheDir() + "/voice/" + System.currentTimeMillis() + ".3gp");
            // If recording cannot start, the recorder is dropped again so the next tap retries the
            // start.
            if (recorder.startRecording()) button.setText(R.string.chat_stop);
            else recorder = null;
            return;
        }
        AudioRecorder done = recorder;
        // The field is cleared before stopping, so the next tap always begins a new recording.
        recorder = null;
        button.setText(R.string.chat_record);
        done.stopRecording();
        File file = new File(done.outputPath);
        // If no file exists after stopping, nothing is uploaded or sent.
        if (!file.exists()) return;
        new S3Uploader(this, file, "3gp", new S3Uploader.UploadListener() {
            @Override
            public void onFailure() {
                // Both upload results are moved to the UI thread before the toast or the send
                // runs.
                runOnUiThread(() -> f.a.a.e_2.c(ChatRoom.this, R.string.id_191, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onSuccess(String url) {
                runOnUiThread(() -> send("voice", url, reload));
            }
        });
    }

    /** Uploads the picked media one by one, then sends each: a photo by its file, a video as "preview~video". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != StoryAdapter.PICK_REQUEST_CODE || resultCode != RESULT_OK) return;
        // The loading view stays until the whole batch reports its records.
        showLoading();
        new MediaBatchUploader(this, null, a.f(data), records -> {
            hideLoading();
            for (HashMap<String, String> record : records) {
                // An image is sent as its file and any other kind as thumbnail~file, so a video
                // with thumbnail t.jpg and file v.mp4 goes as "t.jpg~v.mp4".
                send(record.get("kind"), record.get("kind").equals("image") ? record.get("file")
                        : record.get("thumbnail") + "~" + record.get("file"), reload);
            }
        });
    }

    /**
     * Calls the friend back, by video when video is true, otherwise by voice: the call row goes into
     * the conversation and the call screen joins the room.
     */
    public void startCall(boolean video) {
        // The room id joins both ids and the current milliseconds, for example u1_u2_123, and is
        // both the call row's content and the room InCall joins.
        String room = userSession.getStoredUserId() + "_" + friendUid + "_" + System.currentTimeMillis();
        send(video ? "video_call" : "voice_call", room, reload);
        // The name comes from the title view, which stays empty until the friend info has arrived.
        startActivity(new Intent(this, InCall.class).putExtra("friendUid", friendUid)
                .putExtra("user_name", ((TextView) findViewById(R.id.name)).getText().toString())
                .putExtra("video", video).putExtra("room_id", room));
    }
}
