/*
 * Drives the Home tab of MainActivity under Robolectric against the backend that Host.start brings
 * up, so every list, toggle and delete goes through real server calls. Each test signs in through
 * get_started's skip path after registering its named links with that activity's own upload
 * service, then builds MainActivity from the intent that sign-in starts. Because the server
 * answers on other threads, await pumps the main looper in short steps until a condition holds,
 * and row finds a view holder only once layout has placed it. KEYS is static and refilled by every
 * signIn call.
 */
package com.elrolix.share.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.MainActivity;
import com.elrolix.share.main.get_started;
import com.elrolix.share.viewholder.ShareViewHolder;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The Home tab: the user's links from the server, their rows, the first-run tour, ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeLinksTest {
    /**
     * The app's "data" preferences, which hold the FirstTime, FirstImage and GoToGallery flags
     * that decide whether the tour and other prompts run.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The backend must be up before any activity is built, because signIn and link call it
        // straight away.
        Host.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
        // apply() updates the in-memory values at once, so activities built later in the same test
        // already read false for all three flags unless a test sets one back.
        prefs.edit().putBoolean("FirstTime", false).putBoolean("FirstImage", false).putBoolean("GoToGallery", false).apply();
    }

    /** Lets the main looper run in 50 ms steps while the backend answers on its threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds: 50 ms of looper time plus 20 ms of real sleep each, about 10 s of
        // posted work and 4 s of real time. The sleep lets the server's threads post their answers
        // before the next idle.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The condition is checked once more so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    /** A link of this device registered through the app's own upload call; returns its key. */
    public static String link(BaseActivity a, String name) throws Exception {
        // The name goes to the server as Base64 of its UTF-8 bytes; NO_WRAP keeps line breaks out
        // of the parameter.
        String b64 = android.util.Base64.encodeToString(name.getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        // Registers a small picture-only link: size 10, picture p.jpg, no video, album 0, aws 1.
        // On success parseResponse leaves the new link's key in message, which is returned.
        ShareManager.ApiResult r = ShareManager.parseResponse(a.apiService.upload(a.userSession.deviceParam(),
                ShareManager.pairParam("file_size", "10"), ShareManager.pairParam("filename", b64),
                ShareManager.pairParam("linked_picture", "p.jpg"), ShareManager.pairParam("video", ""),
                ShareManager.pairParam("linked_video", ""), ShareManager.pairParam("album_id", "0"),
                ShareManager.pairParam("aws", "1")).execute());
        // The server's message is the failure text, so a refused upload shows why.
        assertTrue(r.message, r.success);
        return r.message;
    }

    /** The link's record as the server holds it, read through getMediaInfo; null when gone. */
    public static JSONObject info(BaseActivity a, String key) throws Exception {
        ShareManager.ApiResult r = ShareManager.parseResponse(a.apiService.getMediaInfo(a.userSession.deviceParam(), ShareManager.keyPart(key)).execute());
        // Any failure, including a key the server no longer knows, gives null; aRowDeletesItsLink
        // relies on that.
        return r.success ? new JSONObject(r.message) : null;
    }

    static HomeFragment home(MainActivity a) {
        // Assumes Home is the fragment on show; another tab would make the cast throw.
        return (HomeFragment) a.shownFragment;
    }

    static ShareViewHolder row(HomeFragment f, int i) {
        // Null until the RecyclerView has laid out that position, so callers wait on it together
        // with the list size.
        return (ShareViewHolder) f.linkView.findViewHolderForAdapterPosition(i);
    }

    static void tap(View v) {
        // Down and up share one timestamp and the point (5,5) in the view's own coordinates, which
        // touch listeners read as a single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A user's way in: get_started, "skip" and its confirmation (anonymous sign-in), then the
     *  activity it starts, with the given links registered beforehand. */
    public static final ArrayList<String> KEYS = new ArrayList<>();

    public static android.content.Intent signIn(String... names) throws Exception {
        // setup() runs get_started through create, start, resume and visible.
        get_started start = Robolectric.buildActivity(get_started.class).setup().get();
        // KEYS is static and shared by every test, so it is emptied first and then holds only this
        // call's keys, in the order of names.
        KEYS.clear();
        // The links are registered from get_started before skipping, so they already belong to
        // this device when MainActivity asks for its list.
        for (String name : names) KEYS.add(link(start, name));
        ArrayList<View> found = new ArrayList<>();
        // Finds the skip control by its visible text; get(0) assumes at least one view matched.
        start.getWindow().getDecorView().findViewsWithText(found, start.getString(R.string.main_skip), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The skip starts the next activity only after sign-in answers off the main thread, so the
        // start is awaited and not expected at once.
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        // Unlike peek, this takes the intent off the queue of started activities.
        android.content.Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    MainActivity launchWith(String... names) throws Exception {
        // setup() goes through visible without waiting for any list load to land.
        return Robolectric.buildActivity(MainActivity.class, signIn(names)).setup().get();
    }

    /** launchWith, once Home's two list loads (from onStart, then onResume) have both landed,
     *  so that no late answer replaces the rows under a tap. */
    MainActivity launchSettled(String... names) throws Exception {
        // Only create and start run, so only the load started in onStart is in flight.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, signIn(names)).create().start();
        HomeFragment f = home(c.get());
        // The onStart load is in once links has one entry per name. At least one name is needed,
        // because the next line reads links.get(0).
        await(() -> f.links.size() == names.length);
        // Kept by identity: the onResume load fills links with new objects, so a changed first
        // element shows that the second answer has landed.
        Object first = f.links.get(0);
        c.postCreate(null).resume().visible();
        // Also waits for the last row, so every row's views exist before a test clicks them.
        await(() -> f.links.get(0) != first && row(f, names.length - 1) != null);
        return c.get();
    }

    @Test
    public void homeListsTheLinksFromTheServer() throws Exception {
        // Stops at start so the loading state can be seen before onResume.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, signIn("one.jpg", "two.jpg")).create().start();
        HomeFragment f = home(c.get());
        // While the list loads, the RecyclerView shows a skeleton adapter rather than linkAdapter.
        assertNotSame("skeleton while loading", f.linkAdapter, f.linkView.getAdapter());
        c.resume().visible();
        await(() -> f.links.size() == 2 && row(f, 1) != null);
        assertSame(f.linkAdapter, f.linkView.getAdapter());
        assertEquals(View.GONE, f.noFileHelpView.getVisibility());
        // Newest first: two.jpg, registered second, sits at position 0.
        assertEquals("two.jpg", row(f, 0).name.getText().toString());
        assertEquals("one.jpg", row(f, 1).name.getText().toString());
    }

    @Test
    public void noLinksShowsTheEmptyState() throws Exception {
        HomeFragment f = home(launchWith());
        // The swap to linkAdapter marks the end of loading even when no rows arrive.
        await(() -> f.linkView.getAdapter() == f.linkAdapter);
        assertEquals(View.VISIBLE, f.noFileHelpView.getVisibility());
    }

    @Test
    public void aRefusedListHidesTheSkeletonAndSaysSo() throws Exception {
        // The intent is taken while still signed in; the sign-out and the empty id below apply
        // only to MainActivity.
        android.content.Intent intent = signIn();
        // Signed out, on a device without an id (the host's part): the server refuses the list.
        FirebaseAuth.getInstance().signOut();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        HomeFragment f = home(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        // The skeleton is replaced by linkAdapter even when the server refuses.
        await(() -> f.linkView.getAdapter() == f.linkAdapter);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.n8), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstLaunchRunsTheTourThenTheWelcome() throws Exception {
        // Overrides setUp's false so that this launch runs the tour.
        prefs.edit().putBoolean("FirstTime", true).apply();
        MainActivity a = launchWith("one.jpg");
        HomeFragment f = home(a);
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The tour shows as a second child of the decor view, next to the activity's content.
        await(() -> decor.getChildCount() == 2);
        // The list stays empty while the tour is showing.
        assertTrue(f.links.isEmpty());
        // Two taps on the topmost decor child, each followed by a second of looper time, take the
        // tour to its end.
        for (int i = 0; i < 2; i++) {
            tap(decor.getChildAt(decor.getChildCount() - 1));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(1, decor.getChildCount());
        assertFalse(prefs.getBoolean("FirstTime", true));
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertTrue(welcome.findViewById(R.id.welcomeText) instanceof TextView);
        // Closing the welcome dialog lets the deferred list load run.
        welcome.findViewById(R.id.hide_dialog).performClick();
        await(() -> f.links.size() == 1);
        assertFalse(a.isBusy);
    }

    @Test
    public void aRowTurnsItsLinkOffAndOn() throws Exception {
        // Settled first, so that no late load replaces row 0 between the click and the await.
        MainActivity a = launchSettled("one.jpg");
        HomeFragment f = home(a);
        String key = f.links.get(0).key;
        row(f, 0).statue.performClick();
        // The local record flips first; the server is then read directly and holds "0" as a
        // string.
        await(() -> !f.links.get(0).getJsonBoolean("enabled"));
        assertEquals("0", info(a, key).getString("enabled"));
        row(f, 0).statue.performClick();
        await(() -> f.links.get(0).getJsonBoolean("enabled"));
        assertEquals("1", info(a, key).getString("enabled"));
    }

    @Test
    public void aRowDeletesItsLink() throws Exception {
        MainActivity a = launchSettled("one.jpg", "two.jpg");
        HomeFragment f = home(a);
        // Position 0 holds two.jpg, the newest, so it is two.jpg that gets deleted.
        String key = f.links.get(0).key;
        row(f, 0).delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> f.links.size() == 1);
        assertEquals("one.jpg", f.links.get(0).uiName);
        // Null here means the server no longer has the key.
        assertEquals(null, info(a, key));
    }

    @Test
    public void noAdIsLoadedAndNoRowShowsAnAdSlot() throws Exception {
        // Five links, to see whether any row among them carries an ad slot.
        HomeFragment f = home(launchWith("1", "2", "3", "4", "5"));
        await(() -> f.links.size() == 5 && row(f, 0) != null);
        assertTrue(f.nativeAds.isEmpty());
        // Only rows currently attached are checked, which can be fewer than five.
        for (int i = 0; i < f.linkView.getChildCount(); i++)
            assertEquals(View.GONE, f.linkView.getChildAt(i).findViewById(R.id.ads).getVisibility());
    }
}
