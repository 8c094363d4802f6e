/*
 * Robolectric tests for MainActivity. Each test gets the preferences from Run.toursSeen(), writes
 * the keys MainActivity reads, then builds the activity with launch(). The checks cover which tab
 * opens and what Back does, how a pending manage key is consumed, and the server refresh of id and
 * VIP. They also cover the studio dialog and the gallery tour, the former-VIP icon dialog, the
 * reward effects opened from a notification's intent, and that the five-second tick is queued
 * once.
 */
package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.elrolix.share.R;
import com.elrolix.share.chat.ChatFriendsFragment;
import com.elrolix.share.fragments.GalleryFragment;
import com.elrolix.share.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** MainActivity: tabs, Back, the pending manage link, the session and VIP refresh, the studio dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Run.toursSeen() supplies the preferences that tests edit before launch(), so
        // MainActivity reads those values when it is created.
        prefs = Run.toursSeen();
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theOpeningTabComesFromPageIndexAndBackGoesHomeThenExits() {
        // page_index selects the opening tab: 2 is Gallery, 1 is Home and 0 is Chat. A tab switch
        // also stores the new index.
        prefs.edit().putInt("page_index", 2).commit();
        MainActivity main = launch();
        assertTrue(main.shownFragment instanceof GalleryFragment);
        ((View) main.findViewById(R.id.imgFriends).getParent()).performClick();
        assertTrue(main.shownFragment instanceof ChatFriendsFragment);
        assertEquals(0, prefs.getInt("page_index", -1));
        // Back from another tab goes to Home and stores 1. Back from Home finishes the activity.
        main.onBackPressed();
        assertTrue(main.shownFragment instanceof HomeFragment);
        assertEquals(1, prefs.getInt("page_index", -1));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        prefs.edit().putInt("page_index", 0).commit();
        assertTrue(launch().shownFragment instanceof ChatFriendsFragment);
    }

    @Test
    public void aPendingManageKeyOpensImageManagerOnce() {
        // A pending manageKey opens ImageManager with it as "key" and is cleared to "". The second
        // launch then drains every started intent and finds no ImageManager.
        prefs.edit().putString("manageKey", "k123").commit();
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(ImageManager.class.getName(), next.getComponent().getClassName());
        assertEquals("k123", next.getStringExtra("key"));
        assertEquals("", prefs.getString("manageKey", null));
        MainActivity again = launch();
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; )
            assertFalse(ImageManager.class.getName().equals(i.getComponent().getClassName()));
    }

    @Test
    public void theStartRegistersTheDeviceAndTakesVipFromTheServer() throws Exception {
        // VIP is set to true and the device id removed. The launch must register an id and replace
        // VIP with the server's value, which is false here.
        prefs.edit().putBoolean("VIP", true).remove("id").commit();
        launch();
        Run.await(() -> !prefs.getString("id", "").isEmpty() && !prefs.getBoolean("VIP", true));
    }

    @Test
    public void theStudioDialogSectionsOpenAndCloseAndItShowsOnce() {
        // The studio flag is set so the dialog may show. Opening section 2 closes section 1, and a
        // second click on click2 closes section 2.
        prefs.edit().putBoolean("studio", true).commit();
        MainActivity main = launch();
        main.showStudioDialog();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View click1 = dialog.findViewById(R.id.click1), more1 = dialog.findViewById(R.id.more_1_view);
        click1.performClick();
        assertEquals(View.VISIBLE, more1.getVisibility());
        dialog.findViewById(R.id.click2).performClick();
        assertEquals(View.GONE, more1.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.more_2_view).getVisibility());
        dialog.findViewById(R.id.click2).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.more_2_view).getVisibility());
        // Done dismisses the dialog and sets studio to false. A later call then shows no new
        // dialog, so the newest dialog is still the old one.
        dialog.findViewById(R.id.done).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getBoolean("studio", true));
        main.showStudioDialog();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theGalleryTourShowsItsTargetsOnce() {
        MainActivity main = launch();
        // GoToGallery must be true for the tour to show. The overlay is the grandparent of the
        // title text.
        prefs.edit().putBoolean("GoToGallery", true).commit();
        main.showGalleryTour();
        View title = Run.text(main, main.getString(R.string.id_797));
        View overlay = (View) title.getParent().getParent();
        // The first tap moves to the chat1 target. The second removes the overlay from its parent
        // and clears GoToGallery, so a later call shows nothing.
        tap(overlay);
        assertTrue(Run.text(main, main.getString(R.string.chat1)) != null);
        tap(overlay);
        assertEquals(null, overlay.getParent());
        assertFalse(prefs.getBoolean("GoToGallery", true));
        main.showGalleryTour();
        assertEquals(null, Run.text(main, main.getString(R.string.id_797)));
    }

    static void tap(View view) {
        // A single ACTION_UP at (1, 1) with time 0 is enough to advance the overlay.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void aFormerVipsIconAsksToJoinAgainAndTheStoreLessBillingSellsNothing() throws Exception {
        // An icon index of 2 combined with VIP false brings up the dialog that contains
        // join_again.
        prefs.edit().putInt("selected_icon", 2).putBoolean("VIP", false).commit();
        MainActivity main = launch();
        Run.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.join_again) != null);
        android.app.Dialog notVip = ShadowDialog.getLatestDialog();
        notVip.findViewById(R.id.join_again).performClick();
        // With no store billing, join_again only toasts n12 and VIP stays false. "No" resets the
        // icon to 0 and sets get_started's component to enabled.
        assertEquals(main.getString(R.string.n12), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("VIP", false));
        notVip.findViewById(R.id.no).performClick();
        assertEquals(0, prefs.getInt("selected_icon", -1));
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, main.getPackageManager()
                .getComponentEnabledSetting(new android.content.ComponentName(main, get_started.class)));
    }

    @Test
    public void theFirstDownloadRewardPlaysTheWinningEffectsAndLeadsToTheGifts() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signInAnonymously();
        // A tap on the push's system notification: the launcher, with the push's data as string extras.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), get_started.class).putExtra("show_unlock_first", "true");
        // get_started forwards the tap to MainActivity, and the intent it starts is the one
        // MainActivity is built with.
        Intent intent = shadowOf(Robolectric.buildActivity(get_started.class, tap).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Playback may already have ended in Robolectric's time, so either STARTED or
        // PLAYBACK_COMPLETED counts.
        assertTrue(java.util.EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
                .contains(shadowOf(main.winningSound).getState()));
        android.os.Vibrator vibrator = (android.os.Vibrator) main.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertTrue(((nl.dionsegijn.konfetti.KonfettiView) main.findViewById(R.id.viewKonfetti)).isActive());
        android.app.Dialog reward = ShadowDialog.getLatestDialog();
        // The reward dialog's AppSettings button closes the dialog and starts AppSettings.
        // show_unlock_first is removed from the activity's intent.
        reward.findViewById(R.id.AppSettings).performClick();
        assertFalse(reward.isShowing());
        assertEquals(AppSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.getIntent().hasExtra("show_unlock_first"));
    }

    @Test
    public void theFiveSecondTickIsQueuedOnceAfterResume() throws Exception {
        MainActivity main = launch();
        // BaseActivity's private refreshRunnable is read by reflection, then the main queue's
        // message list is walked through mMessages and next. Exactly one pending message may run
        // that runnable.
        Object tick = field(com.elrolix.share.libs.BaseActivity.class, "refreshRunnable").get(main);
        int queued = 0;
        for (Object m = field(android.os.MessageQueue.class, "mMessages").get(android.os.Looper.getMainLooper().getQueue());
             m != null; m = field(android.os.Message.class, "next").get(m))
            if (((android.os.Message) m).getCallback() == tick) queued++;
        assertEquals(1, queued);
    }

    static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones, so
        // callers pass the declaring class. setAccessible lets private fields be read.
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
