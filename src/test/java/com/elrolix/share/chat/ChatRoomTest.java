/*
 * Drives ChatRoom and the call screens against the backend, switching between my device and the
 * friend's through TwoDevices, which every test gets fresh and already befriended. Rows are bound
 * by hand through the room's adapter instead of being scrolled into view. await polls a condition
 * while the looper and the server catch up. A step taken on one device is checked on the other by
 * calling d.as before building a second activity.
 */
package com.elrolix.share.chat;

import static com.elrolix.share.chat.TwoDevices.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;
import com.elrolix.share.fragments.FileViewer;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

/** The chat room (messages, voice notes, media) and calls, with two devices. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Rebuilt before every test, so no friendship, message or device choice carries over from one
     * test to the next.
     */
    TwoDevices d;

    @Before
    public void setUp() throws Exception {
        d = new TwoDevices();
        d.makeFriends();
    }

    /**
     * Opens the room with d.friend on whichever device d.as last chose; tests that need the
     * friend's side of the room pass d.me instead.
     */
    ChatRoom open() {
        return Robolectric.buildActivity(ChatRoom.class,
                new Intent(d.app, ChatRoom.class).putExtra("friendUid", d.friend)).setup().get();
    }

    /** The row of message i as the list shows it. */
    static View row(ChatRoom room, int i) {
        // Creates a holder of message i's view type and binds it, as the list does for a row it
        // shows; each call makes a fresh view, so clicks on it act on that binding only.
        RecyclerView.ViewHolder holder = room.adapter.createViewHolder(room.list, room.adapter.getItemViewType(i));
        room.adapter.bindViewHolder(holder, i);
        // Gives the item view a parent, as it would have inside the list.
        new FrameLayout(room).addView(holder.itemView);
        return holder.itemView;
    }

    /**
     * Sends the package-scoped InAppNotify broadcast with activity MessageChanged and an empty key
     * and value, which the test uses to make the open room refresh its messages.
     */
    static void messagesChanged(ChatRoom room) {
        room.sendBroadcast(new Intent("InAppNotify").setPackage(room.getPackageName())
                .putExtra("activity", "MessageChanged").putExtra("key", "").putExtra("value", ""));
    }

    @Test
    public void theRoomLoadsSendsCopiesAndDeletesMessagesAndOpensImages() throws Exception {
        // The friend sends both messages from his device first, so the room opened on mine has to
        // load them from the server.
        d.as(d.FRIEND_DEVICE);
        d.send(d.friend, d.me, "text", "hello");
        d.send(d.friend, d.me, "image", "pic.jpg");
        d.as(d.MY_DEVICE);
        ChatRoom room = open();
        await(() -> room.messages.size() == 2);
        assertEquals("Friend", ((TextView) room.findViewById(R.id.name)).getText().toString());
        View hello = row(room, 0);
        // A message from the friend uses item_message_firend; my own message, sent further down,
        // uses item_message_me.
        assertEquals(R.layout.item_message_firend, room.adapter.getItemViewType(0));
        assertEquals("hello", ((TextView) hello.findViewById(R.id.message)).getText().toString());

        hello.findViewById(R.id.message).performLongClick();
        // Picks the id_626 option from the menu the long press opened; the clipboard must then
        // hold the message's text.
        TwoDevices.pick(R.string.id_626);
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Clicking the image row must start FileViewer; the started intent is read back from the
        // shadow and the activity is not launched.
        row(room, 1).findViewById(R.id.item).performClick();
        Intent viewer = shadowOf(room).getNextStartedActivity();
        assertEquals(FileViewer.class.getName(), viewer.getComponent().getClassName());

        room.input.setText("hi back");
        room.findViewById(R.id.send).performClick();
        await(() -> room.messages.size() == 3);
        assertEquals(R.layout.item_message_me, room.adapter.getItemViewType(2));
        assertEquals(View.VISIBLE, row(room, 2).findViewById(R.id.statue).getVisibility());

        // id_629 on my message and id_628 on his: afterwards only the image is left here, while
        // the friend's room below still has hello and the image, but not hi back.
        row(room, 2).findViewById(R.id.message).performLongClick();
        TwoDevices.pick(R.string.id_629);
        row(room, 0).findViewById(R.id.message).performLongClick();
        TwoDevices.pick(R.string.id_628);
        // Twenty change broadcasts, each followed by an await whose condition already holds, give
        // the room repeated refreshes while the deletions settle on the server.
        for (int i = 0; i < 20; i++) {
            messagesChanged(room);
            await(() -> true);
        }
        await(() -> room.messages.size() == 1 && room.messages.get(0).kind.equals("image"));
        d.as(d.FRIEND_DEVICE);
        ChatRoom his = Robolectric.buildActivity(ChatRoom.class,
                new Intent(d.app, ChatRoom.class).putExtra("friendUid", d.me)).setup().get();
        await(() -> his.messages.size() == 2 && his.messages.get(0).content.equals("hello"));
        // A message that can't reach the server says so.
        com.elrolix.share.fragments.GalleryTest.serverDown(() -> {
            his.input.setText("lost");
            his.findViewById(R.id.send).performClick();
            // While serverDown keeps the backend unreachable, the n8 string must become the latest
            // toast.
            await(() -> his.getString(R.string.n8).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        });
    }

    /** Records a voice note that becomes message n. */
    static void record(ChatRoom room, int n) throws Exception {
        // Granted first, so the record control starts recording instead of asking for the
        // microphone.
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room.findViewById(R.id.record).performClick();
        // The microphone's part: what the recorder wrote.
        Files.write(new File(room.recorder.outputPath).toPath(), new byte[]{1, 2, 3, (byte) n});
        // The second click stops the recording; the note must then be sent and show up as message
        // n.
        room.findViewById(R.id.record).performClick();
        await(() -> room.messages.size() == n);
    }

    /**
     * Where the room keeps its downloaded copy of voice message i: the cache dir, a folder named
     * after app_name, then the message id with .mp3.
     */
    static File cached(ChatRoom room, int i) {
        return new File(room.getCacheDir() + File.separator + room.getString(R.string.app_name), room.messages.get(i).id + ".mp3");
    }

    @Test
    public void aVoiceNoteIsRecordedUploadedSentAndPlayedBack() throws Exception {
        ChatRoom room = open();
        // This first click comes before the permission is granted; the grant then arrives through
        // onRequestPermissionsResult with request code 1 and result 0, which is
        // PERMISSION_GRANTED.
        room.findViewById(R.id.record).performClick();
        // The user allows the microphone in the system dialog.
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        room.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        record(room, 1);
        ChatMessage voice = room.messages.get(0);
        assertEquals("voice", voice.kind);
        // The note's content is its uploaded URL, which must start with the amazon_s3 prefix that
        // Host put into Remote Config.
        assertTrue(voice.content, voice.content.startsWith(FirebaseRemoteConfig.getInstance().getString("amazon_s3")));
        // Binding the row alone must start the download into the cached path.
        row(room, 0);
        await(cached(room, 0)::exists);
    }

    @Test
    public void aVoiceDownloadEndingAfterItsRowWasReusedLeavesTheNewClip() throws Exception {
        ChatRoom room = open();
        record(room, 1);
        record(room, 2);
        // One holder of my layout is rebound to both notes, as the list does when it recycles a
        // row.
        RecyclerView.ViewHolder holder = room.adapter.createViewHolder(room.list, R.layout.item_message_me);
        View player = holder.itemView.findViewById(R.id.voice_message);
        for (int i = 0; i < 2; i++) {
            String path = cached(room, i).getAbsolutePath();
            room.adapter.bindViewHolder(holder, i);
            // Each binding must end with the player pointing at that note's cached copy before the
            // next binding.
            await(() -> path.equals(ReflectionHelpers.getField(player, "audioPath")));
        }
        // The system's part: the first note's copy is gone from the cache, so it is fetched again.
        assertTrue(cached(room, 0).delete());
        // Binding note 0 starts a fresh download; rebinding to note 1 right after finds its copy
        // already cached.
        room.adapter.bindViewHolder(holder, 0);
        room.adapter.bindViewHolder(holder, 1);
        await(cached(room, 0)::exists);
        // The pause and the idle let the late download's completion reach the main thread; the
        // player must still hold note 1's path, not the copy that finished after the rebind.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(cached(room, 1).getAbsolutePath(), ReflectionHelpers.getField(player, "audioPath"));
    }

    @Test
    public void aReusedRowShowsOnlyItsNewMessageAndAVideoWithoutPreviewOpens() throws Exception {
        d.as(d.FRIEND_DEVICE);
        // Sent in this order, so positions 0 to 3 are text, image, sticker and video, with content
        // such as image1.
        for (String kind : new String[]{"text", "image", "sticker", "video"}) d.send(d.friend, d.me, kind, kind + "1");
        d.as(d.MY_DEVICE);
        ChatRoom room = open();
        await(() -> room.messages.size() == 4 && room.messages.get(2).kind.equals("sticker"));
        RecyclerView.ViewHolder holder = room.adapter.createViewHolder(room.list, R.layout.item_message_firend);
        View item = holder.itemView.findViewById(R.id.item);
        // Bound to the sticker and then to the image, the same item view must be visible and must
        // open FileViewer.
        room.adapter.bindViewHolder(holder, 2);
        room.adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        assertEquals(FileViewer.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        room.adapter.bindViewHolder(holder, 0);
        // After the rebind to the text message, performClick and performLongClick return false, so
        // no listener left over from the image binding handles them.
        assertFalse(item.performClick());
        assertFalse(item.performLongClick());
    }

    @Test
    public void aPhotoAndAVideoPickedFromThePhotoControlAreUploadedSentAndOpen() throws Exception {
        // The host's part: the device knows .mp4 files as videos.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        ChatRoom room = open();
        shadowOf(room.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage granted, the photo control starts a picker for result; its intent is needed
        // to deliver the answer.
        room.findViewById(R.id.photo).performClick();
        Intent picker = shadowOf(room).getNextStartedActivityForResult().intent;
        // The host's part: the two files picked.
        File photo = new File(room.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File clip = new File(room.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[50_000]);
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(photo));
        picked.addItem(new ClipData.Item(Uri.fromFile(clip)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, result);
        // The loading dialog is up as soon as the result arrives and must be gone once both
        // messages exist.
        assertTrue(room.loadingDialog.isShowing());
        await(() -> room.messages.size() == 2);
        assertFalse(room.loadingDialog.isShowing());
        assertEquals("image", room.messages.get(0).kind);
        // The video message's content is two numeric names joined by ~, a .jpg then an .mp4, such
        // as 12.jpg~34.mp4.
        assertTrue(room.messages.get(1).content, room.messages.get(1).content.matches("\\d+\\.jpg~\\d+\\.mp4"));
        assertEquals(View.VISIBLE, row(room, 1).findViewById(R.id.video_play).getVisibility());
        row(room, 0).findViewById(R.id.item).performClick();
        assertEquals(FileViewer.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallFromTheRoomJoinsTheRoomAndLeavesACallRowThatCallsBack() throws Exception {
        ChatRoom room = open();
        // The video call control starts InCall with video set to true; the screen is then built
        // from that same intent.
        room.findViewById(R.id.videoCall).performClick();
        Intent call = shadowOf(room).getNextStartedActivity();
        assertEquals(InCall.class.getName(), call.getComponent().getClassName());
        assertTrue(call.getBooleanExtra("video", false));
        InCall screen = Robolectric.buildActivity(InCall.class, call).setup().get();
        assertEquals(screen.getString(R.string.call_connected), ((TextView) screen.findViewById(R.id.callState)).getText().toString());
        assertEquals(call.getStringExtra("room_id"), screen.engine.channel);
        screen.findViewById(R.id.endCall).performClick();
        assertTrue(screen.isFinishing());

        // Ending the call leaves one message, shown with item_message_call, whose textVideoCall
        // control starts InCall again.
        await(() -> room.messages.size() == 1);
        assertEquals(R.layout.item_message_call, room.adapter.getItemViewType(0));
        row(room, 0).findViewById(R.id.textVideoCall).performClick();
        assertEquals(InCall.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIncomingCallRingsOnScreenInTheForegroundOrAsTheCallNotificationWhoseScreenAcceptsIntoTheCall() throws Exception {
        Intent push = new Intent().putExtra("kind", "voice_call").putExtra("user", d.friend)
                .putExtra("user_name", "Friend").putExtra("room_id", "room-1").putExtra("message_id", "1");
        CallServiceJob job = Robolectric.buildService(CallServiceJob.class).create().get();
        job.onHandleWork(push);
        Intent onScreen = shadowOf(d.app.getApplication()).getNextStartedActivity();
        // Skips activities started earlier until it reaches the CallComing screen, which rings
        // while the app is in the foreground.
        while (!onScreen.getComponent().getClassName().equals(CallComing.class.getName())) {
            onScreen = shadowOf(d.app.getApplication()).getNextStartedActivity();
        }
        assertEquals("room-1", onScreen.getStringExtra("room_id"));

        // The system's part: the app's process goes to the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        // A single process entry for this pid with IMPORTANCE_CACHED makes the app count as in the
        // background when the same push is handled again.
        background.pid = Process.myPid();
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) job.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        job.onHandleWork(push);
        Intent service = shadowOf(d.app.getApplication()).getNextStartedService();
        // Skips earlier starts, and starts with no component, until it reaches
        // HeadsUpNotificationService.
        while (service.getComponent() == null || !service.getComponent().getClassName().equals(HeadsUpNotificationService.class.getName())) {
            service = shadowOf(d.app.getApplication()).getNextStartedService();
        }
        // Built from the intent the job used, then created and given startCommand with flags 0 and
        // start id 1, it must post a foreground notification on the Calls channel titled with the
        // caller's name.
        HeadsUpNotificationService heads = Robolectric.buildService(HeadsUpNotificationService.class, service)
                .create().startCommand(0, 1).get();
        Notification notification = shadowOf(heads).getLastForegroundNotification();
        assertEquals("Calls", notification.getChannelId());
        assertEquals("Friend", notification.extras.getString(Notification.EXTRA_TITLE));

        // The notification's full-screen intent opens CallComing; accepting there must start
        // InCall for room-1 and finish the ringing screen.
        Intent ring = shadowOf(notification.fullScreenIntent).getSavedIntent();
        CallComing coming = Robolectric.buildActivity(CallComing.class, ring).setup().get();
        assertEquals("Friend", ((TextView) coming.findViewById(R.id.name)).getText().toString());
        coming.findViewById(R.id.accept).performClick();
        Intent call = shadowOf(coming).getNextStartedActivity();
        assertEquals(InCall.class.getName(), call.getComponent().getClassName());
        assertEquals("room-1", call.getStringExtra("room_id"));
        assertTrue(coming.isFinishing());
    }
}
