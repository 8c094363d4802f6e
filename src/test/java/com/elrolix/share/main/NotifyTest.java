/*
 * Tests in-app notification routing under Robolectric by faking a Firebase message: push() starts
 * PushService with a messaging-event intent whose extras are the given key/value pairs, then idles
 * the main looper so whatever the service posts reaches the open screen. banner() finds a banner
 * by its title text and returns the title's parent, so a test can read the body beside it or tap
 * it. The first test checks that banners open the page named in the "activity" field. The second
 * checks that data pushes go to the visible page without a banner, and the third that a call push
 * schedules a job. setUp marks the first-visit tours as seen so no tour covers the screen.
 */
package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.elrolix.share.R;
import com.elrolix.share.chat.ChatRoom;
import com.elrolix.share.chat.add_friend;
import com.elrolix.share.fragments.GalleryFragment;
import com.elrolix.share.libs.PushService;
import com.elrolix.share.libs.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** In-app notifications: a push through PushService reaches BaseActivity's InAppNotify receiver. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = Run.toursSeen();
    }

    /** The host's part: a push with these data pairs, delivered to the app's messaging service. */
    static void push(String... pairs) {
        // Firebase's messaging service filter listens for this action, so PushService handles the
        // intent as an incoming message.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key, value in steps of two; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key. For example ("title", "T x", "body", "B
        // x") gives two extras.
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, as the platform
        // would when a message is delivered.
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
        // Runs the work the service posted to the main thread before the caller looks for a
        // banner.
        ShadowLooper.idleMainLooper();
    }

    static View banner(Activity activity, String title) {
        View text = Run.text(activity, title);
        // Null when no view shows the title. Otherwise it is the banner layout, whose child at
        // index 1 the first test reads as the body.
        return text == null ? null : (View) text.getParent();
    }

    @Test
    public void aBannerShowsThePushAndItsTapOpensThePage() {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        // Each row holds the pushed "activity" value, the activity class expected to start, and
        // the extra to check, or null for none. "key" should carry the pushed "k9". For
        // "chat~u42", friendUid should be "u42", the part after the tilde.
        String[][] pushes = {{"friendRequest", add_friend.class.getName(), null},
                {"ManagePicture", ImageManager.class.getName(), "key"}, {"chat~u42", ChatRoom.class.getName(), "friendUid"}};
        for (String[] p : pushes) {
            push("activity", p[0], "title", "T " + p[0], "body", "B " + p[0], "key", "k9");
            View shown = banner(settings, "T " + p[0]);
            assertTrue(((TextView) ((android.view.ViewGroup) shown).getChildAt(1)).getText().toString().equals("B " + p[0]));
            shown.performClick();
            // getNextStartedActivity removes the intent it returns, so the next loop pass sees
            // only the start caused by the next push.
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(p[1], next.getComponent().getClassName());
            if (p[2] != null) assertEquals(p[2].equals("key") ? "k9" : "u42", next.getStringExtra(p[2]));
        }
    }

    @Test
    public void dataPushesGoToTheCurrentPageWithoutABanner() throws Exception {
        // Page index 2 makes MainActivity open on the gallery, which is why shownFragment can be
        // cast to GalleryFragment.
        prefs.edit().putInt("page_index", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GalleryFragment gallery = (GalleryFragment) main.shownFragment;
        Run.await(() -> !main.loadingDialog.isShowing());
        // The album is created on the backend directly, so "Trips" can only appear on screen if
        // the UpdateGallery push makes the gallery reload.
        Run.message(main.apiService.createAlbum(main.userSession.deviceParam(), ShareManager.pairParam("name", "Trips")));
        push("activity", "UpdateGallery", "title", "Albums changed", "body", "changed", "album", "1");
        Run.await(() -> banner(main, "Trips") != null);
        assertNull(banner(main, "Albums changed"));

        prefs.edit().putBoolean("VIP", true).commit();
        push("activity", "CheckLogout", "title", "Session check", "body", "check");
        // The default of true means this passes only once false has been stored, which the
        // CheckLogout push is expected to do.
        Run.await(() -> !prefs.getBoolean("VIP", true));
        assertNull(banner(main, "Session check"));
        // The gallery is still attached, so the data push did not replace the shown page.
        assertTrue(gallery.isAdded());
    }

    @Test
    public void theFriendsPageTakesAUserDataPushAndACallPushGoesToTheCallJob() throws Exception {
        prefs.edit().putInt("page_index", 0).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs.edit().putString("name", "Zed Ray").commit();
        // The push is sent again on each poll until the changed user data appears on the friends
        // page.
        Run.await(() -> {
            push("activity", "UserDataChanged", "title", "Friend data", "body", "b", "key", "status", "value", "online");
            return banner(main, "Zed Ray") != null;
        });
        assertNull(banner(main, "Friend data"));

        // There is no "activity" field; the kind, user and room fields mark this as a call push.
        push("kind", "video", "user", "u1", "user_name", "Ann", "room_id", "r1", "message_id", "m1");
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) main.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        // The test expects CallServiceJob to be pending under job id 2.
        assertEquals(com.elrolix.share.chat.CallServiceJob.class.getName(), jobs.getPendingJob(2).getService().getClassName());
    }
}
