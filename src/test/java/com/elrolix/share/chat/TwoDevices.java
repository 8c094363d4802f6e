package com.elrolix.share.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;

import com.elrolix.share.Host;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.main.get_started;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the chat tests: two devices (two server ids), played by the device's
 * ANDROID_ID; "me" is also signed in (anonymously), as the Friends tab needs.
 */
final class TwoDevices {
    final String MY_DEVICE = "first-" + System.nanoTime(), FRIEND_DEVICE = "second-" + System.nanoTime();
    final BaseActivity app;
    final String me, friend;

    TwoDevices() throws Exception {
        Host.start();
        app = Robolectric.buildActivity(get_started.class).setup().get();
        friend = as(FRIEND_DEVICE);
        me = as(MY_DEVICE);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Plays a device: its ANDROID_ID, the profile a sign-in leaves (as get_started stores it for an
     * anonymous one) and its registration; my device is signed in as well.
     */
    String as(String device) throws InterruptedException {
        FirebaseAuth.getInstance().signOut();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        app.prefs.edit().putString("login_method", "anonymous").putString("profileImage", "anonymous")
                .putString("name", device.equals(MY_DEVICE) ? "Me" : "Friend").apply();
        register();
        if (device.equals(MY_DEVICE)) {
            FirebaseAuth.getInstance().signInAnonymously();
            register();
        }
        return app.prefs.getString("id", "");
    }

    private void register() throws InterruptedException {
        final AtomicReference<Boolean> vip = new AtomicReference<>();
        app.userSession.registerDefault(app, isVip -> vip.set(isVip));
        await(() -> vip.get() != null);
    }

    /** The friend sends me a friend request; my device is current again after it. */
    void friendAsks() throws Exception {
        as(FRIEND_DEVICE);
        final boolean[] sent = {false};
        app.sendFriendRequest(false, me, "id", new BaseActivity.DoneCallback() {
            @Override
            public void onDone() {
                sent[0] = true;
            }
        });
        await(() -> sent[0]);
        as(MY_DEVICE);
    }

    /** The friend asks me, and I accept: the two devices are friends. */
    void makeFriends() throws Exception {
        friendAsks();
        app.addFriend(friend, "id");
        await(() -> status().optBoolean("isWeFriends"));
    }

    /** users_friend_statue.php between me (the current device) and the friend. */
    JSONObject status() {
        final AtomicReference<String> reply = new AtomicReference<>();
        app.getFriendStatus(friend, new BaseActivity.StringCallback() {
            @Override
            public void onResult(String r) {
                reply.set(r);
            }
        });
        try {
            await(() -> reply.get() != null);
            return new JSONObject(reply.get());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** users_get_data.php of the current device. */
    JSONObject myData() {
        final AtomicReference<JSONObject> data = new AtomicReference<>();
        app.getUserInfo(false, new BaseActivity.JsonCallback() {
            @Override
            public void onResult(JSONObject r) {
                data.set(r);
            }
        });
        try {
            await(() -> data.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return data.get();
    }

    /** The current device blocks (or unblocks) the friend. */
    void block(boolean add) throws InterruptedException {
        block(friend, add);
    }

    /** The current device blocks (or unblocks) that user. */
    void block(String user, boolean add) throws InterruptedException {
        final boolean[] done = {false};
        app.updateBlockedList(false, "blockedList", user, add, new BaseActivity.DoneCallback() {
            @Override
            public void onDone() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }

    /** The current device sends a message to another user. */
    void send(String from, String to, String kind, String content) throws InterruptedException {
        final boolean[] sent = {false};
        app.sendMessage(new ChatMessage(null, kind, content, from, to, BaseActivity.currentTimeMillisUtc(), false),
                new BaseActivity.StringCallback() {
                    @Override
                    public void onResult(String r) {
                        sent[0] = true;
                    }
                });
        await(() -> sent[0]);
    }

    /** Picks the item with that label in the list dialog shown last. */
    static void pick(int label) {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (menu.getContext().getString(label).equals(menu.getListView().getItemAtPosition(i))) shadowOf(menu).clickOnItem(i);
        }
    }
}
