/*
 * Runs the app's own API calls against the host that Host.start() brings up, and checks four
 * rules: registering is stable per device, a created album is listed, an edited media setting is
 * read back, and a friend request from a second device reaches the first. The helpers wait on
 * callbacks by pumping the main looper, and they read responses synchronously.
 */
package com.elrolix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.get_started;
import com.elrolix.share.media.MediaItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The backend replacement's rules that the jobs rest on, through the app's own calls. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    BaseActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The activity is built through setup(), and the tests use its userSession, prefs and
        // apiService.
        activity = Robolectric.buildActivity(get_started.class).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with a 50 ms sleep, roughly 10 s plus idle time, pumping the
        // main looper each round so callbacks posted there can run; the final assert fails the
        // test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    String register() throws InterruptedException {
        final AtomicReference<Boolean> vip = new AtomicReference<>();
        // A fresh registration is expected not to be VIP, and the server id is read from the "id"
        // preference, which is empty when unset.
        activity.userSession.registerDefault(activity, isVip -> vip.set(isVip));
        await(() -> vip.get() != null);
        assertFalse(vip.get());
        return activity.prefs.getString("id", "");
    }

    static JSONObject body(retrofit2.Call<okhttp3.ResponseBody> call) throws Exception {
        ShareManager.ApiResult result = ShareManager.parseResponse(call.execute());
        assertTrue(result.message, result.success);
        // The message is wrapped under "m" so any reply parses as an object: text starting with {
        // or [ is embedded as JSON, and anything else is quoted, so "ok" becomes {"m":"ok"}.
        return new JSONObject("{\"m\":" + (result.message.startsWith("{") || result.message.startsWith("[") ? result.message : JSONObject.quote(result.message)) + "}");
    }

    /** The host's part: the device's ANDROID_ID; with a value, another device is played. */
    String androidId(String value) {
        // A null value only reads the current ANDROID_ID; any other value is written first, so a
        // later register acts as a different device.
        if (value != null) Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, value);
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Test
    public void registeringGivesTheDeviceItsServerId() throws Exception {
        String id = register();
        assertFalse(id.isEmpty());
        // A second registration on the same device must return the same id.
        assertEquals(id, register());
    }

    @Test
    public void anAlbumCreatedIsListed() throws Exception {
        body(activity.apiService.createAlbum(activity.userSession.deviceParam(), ShareManager.pairParam("name", "Trips")));
        String albums = body(activity.apiService.getAlbums(activity.userSession.getUserId())).toString();
        assertTrue(albums, albums.contains("Trips"));
    }

    @Test
    public void aLinkSettingEditedIsReadBack() throws Exception {
        JSONObject uploaded = body(activity.apiService.upload(activity.userSession.deviceParam(),
                ShareManager.pairParam("file_size", "10"), ShareManager.pairParam("filename", "cGhvdG8uanBn"),
                ShareManager.pairParam("linked_picture", "p1.jpg"), ShareManager.pairParam("video", ""),
                ShareManager.pairParam("linked_video", ""), ShareManager.pairParam("album_id", "0"),
                ShareManager.pairParam("aws", "1")));
        String key = uploaded.optString("m");
        // The upload reply gives the key either as plain text or inside an object under "key".
        if (key.startsWith("{")) key = new JSONObject(key).getString("key");
        final AtomicReference<Boolean> saved = new AtomicReference<>();
        activity.updateMediaSetting(new MediaItem(new JSONObject().put("key", key)), "can_download", false,
                (success, message) -> saved.set(success));
        await(() -> saved.get() != null);
        assertTrue(saved.get());
        String info = body(activity.apiService.getMediaInfo(activity.userSession.deviceParam(), ShareManager.keyPart(key))).toString();
        // Either form is accepted: when the info came back as a quoted string, its quotes are
        // escaped in the wrapper's toString. A false setting is expected back as "0".
        assertTrue(info, info.contains("\\\"can_download\\\":\\\"0\\\"") || info.contains("\"can_download\":\"0\""));
    }

    @Test
    public void aFriendRequestSentIsSeenByTheOtherDevice() throws Exception {
        String me = register();
        String myAndroidId = androidId(null);
        androidId("second-device");
        String other = register();
        final boolean[] sent = {false};
        // The request goes out while the second device's ANDROID_ID is active, and it is addressed
        // to the first registration's id.
        activity.sendFriendRequest(true, me, "id", new BaseActivity.DoneCallback() {
            @Override
            public void onDone() {
                sent[0] = true;
            }
        });
        await(() -> sent[0]);
        // Restoring the first ANDROID_ID makes getUserInfo answer for the first registration,
        // whose friendRequests must now hold the second id.
        androidId(myAndroidId);
        final AtomicReference<JSONObject> seen = new AtomicReference<>();
        activity.getUserInfo(true, new BaseActivity.JsonCallback() {
            @Override
            public void onResult(JSONObject response) {
                seen.set(response);
            }
        });
        await(() -> seen.get() != null);
        assertEquals(me, seen.get().getString("id"));
        assertTrue(seen.get().toString(), seen.get().getJSONArray("friendRequests").toString().contains(other));
    }
}
