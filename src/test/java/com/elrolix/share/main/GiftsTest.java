/*
 * Robolectric tests that drive the AppSettings activity and check the gift tasks it shows, the
 * toasts its buttons give, and the flags it writes into the app's "data" preferences. Host.start()
 * runs before each test. open() builds a fresh activity and blocks until its share counts have
 * loaded. share() makes a link through Run.share and then requests that link over HTTP, so the
 * server records views that a later open() reads back. State that a test changes on the server or
 * in preferences is only seen by an activity built afterwards, so most tests call open() a second
 * time.
 */
package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** AppSettings' gifts: tasks from the share statistics, invite and share, rating with feedback, the VIP claim. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {
    /**
     * The app's "data" preferences (mode 0, private). Tests read the flags the activity writes
     * here, such as FirstImage, RatedApp and VIP, and write some of them to mark tasks as done.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Runs before each test and before any activity is built.
        Host.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
    }

    AppSettings open() throws Exception {
        // setup() takes the activity through create, start and resume. The counts arrive later, so
        // the wait holds until sentView shows text and the loading dialog is gone; assertions made
        // before that would read empty fields.
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        Run.await(() -> settings.sentView.getText().length() > 0 && !settings.loadingDialog.isShowing());
        return settings;
    }

    static View row(AppSettings settings, int position) {
        // The gift task's row view at the given position in giftsRecycler, as returned by
        // Run.item.
        return Run.item(settings.giftsRecycler, position);
    }

    /** A link shared by this device and opened by a recipient `views` times. */
    static void share(AppSettings settings, int views) throws Exception {
        // Run.share hands back the key that ends the link's URL.
        String key = Run.share(settings);
        for (int i = 0; i < views; i++) {
            // ApiFactory.baseUrl(true) plus the key is the link a recipient opens.
            // getResponseCode() is what actually sends the request, and disconnect() releases it.
            // With views = 1, a reopened AppSettings shows "1" as received.
            HttpURLConnection link = (HttpURLConnection) new URL(ApiFactory.baseUrl(true) + key).openConnection();
            link.getResponseCode();
            link.disconnect();
        }
    }

    @Test
    public void theTasksComeFromTheShareStatisticsAndTheGiftWaitsForThemAll() throws Exception {
        // A fresh device starts with 0 sent and seven task rows. The first task is not done yet,
        // so its row toasts n52, disabledView stays visible and the gift button toasts n50.
        AppSettings settings = open();
        assertEquals("0", settings.sentView.getText().toString());
        assertEquals(7, settings.giftsRecycler.getAdapter().getItemCount());
        row(settings, 0).performClick();
        assertEquals(settings.getString(R.string.n52), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, settings.disabledView.getVisibility());
        settings.findViewById(R.id.gift).performClick();
        assertEquals(settings.getString(R.string.n50), ShadowToast.getTextOfLatestToast());
        // One share opened once. The activity already on screen keeps the counts it loaded, so a
        // new one is opened to read sent = 1 and received = 1, and the same row then toasts n51.
        share(settings, 1);
        AppSettings again = open();
        assertEquals("1", again.sentView.getText().toString());
        assertEquals("1", again.receivedView.getText().toString());
        row(again, 0).performClick();
        assertEquals(again.getString(R.string.n51), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInviteTaskIsDoneAndTheShareDialogSendsTheAppLink() throws Exception {
        AppSettings settings = open();
        // Row 1 is the invite task. Its dialog's share button opens a second dialog, and item 1 of
        // that dialog's list starts the chooser.
        row(settings, 1).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        invite.findViewById(R.id.share).performClick();
        Dialog tell = ShadowDialog.getLatestDialog();
        Run.item(tell.findViewById(R.id.list), 1).performClick();
        // The chooser is started after a delay, so the test polls until a started activity is
        // queued.
        Run.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must begin with string n2 and a newline and carry a Play Store link.
        // Sending it also sets FirstImage to false.
        assertTrue(text, text.startsWith(settings.getString(R.string.n2) + "\n") && text.contains("play.google.com"));
        assertFalse(prefs.getBoolean("FirstImage", true));

        // FirstImage is set back to true to check the second way out: hide_dialog in the invite
        // dialog also clears the flag, and the row's image no longer comes from R.drawable.gray.
        prefs.edit().putBoolean("FirstImage", true).commit();
        AppSettings again = open();
        row(again, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hide_dialog).performClick();
        assertFalse(prefs.getBoolean("FirstImage", true));
        assertTrue(shadowOf(((android.widget.ImageView) row(again, 1).findViewById(R.id.image)).getDrawable()).getCreatedFromResId() != R.drawable.gray);
    }

    @Test
    public void aLowRatingAsksForFeedbackWhichReachesTheServer() throws Exception {
        AppSettings settings = open();
        // Row 6 is the rating task. A rating of 2 is given through the RatingBar found in the
        // dialog, then confirmed.
        row(settings, 6).performClick();
        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Run.find(rate.getWindow().getDecorView(), RatingBar.class).setRating(2);
        rate.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The follow-up dialog is posted to the main looper, so the looper is drained before
        // RatedApp is checked and the newest dialog is read.
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("RatedApp", false));
        // This dialog is an androidx AlertDialog, unlike the platform one used for the rating. Its
        // text goes to the server once sent, which is seen as toast id_808 and as the text inside
        // Host.backend.feedback().
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        Run.find(ask.getWindow().getDecorView(), EditText.class).setText("Too few colours");
        ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Run.await(() -> settings.getString(R.string.id_808).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.backend.feedback().toString().contains("Too few colours"));
    }

    @Test
    public void withEveryTaskDoneTheClaimGrantsNothing() throws Exception {
        AppSettings first = open();
        // Ten shares, each opened once. Setting FirstImage to false and RatedApp to true marks the
        // invite and rating tasks as done, so disabledView is gone on the reopened screen.
        for (int i = 0; i < 10; i++) share(first, 1);
        prefs.edit().putBoolean("FirstImage", false).putBoolean("RatedApp", true).commit();
        AppSettings settings = open();
        assertEquals(View.GONE, settings.disabledView.getVisibility());
        // While GalleryTest.serverDown runs the block, the claim fails. It toasts n8 and must
        // still close the loading dialog.
        com.elrolix.share.fragments.GalleryTest.serverDown(() -> {
            settings.findViewById(R.id.gift).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.join).performClick();
            Run.await(() -> settings.getString(R.string.n8).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(settings.loadingDialog.isShowing());
        });
        // With the server back, the claim toasts n49 but grants nothing. VIP stays false, and both
        // the badge and the gift button are hidden.
        settings.findViewById(R.id.gift).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.join).performClick();
        Run.await(() -> settings.getString(R.string.n49).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.getBoolean("VIP", false));
        assertEquals(View.GONE, settings.vipBadge.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.gift).getVisibility());
        assertFalse(settings.loadingDialog.isShowing());
    }
}
