/*
 * Robolectric tests for the app's lock screens: setLock, setPattern, setPassword, login and
 * NoInternet. Each test starts Host and signs in anonymously with FirebaseAuth. The locks are
 * stored in the "data" preferences, with a pattern kept under "pattern", and are checked through
 * userSession. draw() plays touch events over the 3×3 pattern grid. pin() takes the PIN request
 * the activity started for a result, builds setPassword from it, types into it and, when the
 * screen finishes, hands its result back to the requester. started() pops the next started
 * activity so tests can check where each screen leads.
 */
package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.elrolix.share.Host;
import com.elrolix.share.NoInternet;
import com.elrolix.share.R;
import com.elrolix.share.libs.ShareManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app lock: setLock, setPattern, setPassword (the PIN screen) and login, and NoInternet. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Runs after Host.start(), so every test begins signed in as an anonymous user.
        FirebaseAuth.getInstance().signInAnonymously();
    }

    /** Draws a pattern over the dots (row * 3 + column), as a finger does. */
    static void draw(PatternLockView view, int... dots) {
        // The grid is assumed square and centred: a cell is a third of the shorter side. For a
        // 300×600 view, cell = 100, left = 0 and top = 150, so dot 5 (row 1, column 2) is touched
        // at x = 250, y = 300.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = left + cell * (dots[i] % 3 + 0.5f), y = top + cell * (dots[i] / 3 + 0.5f);
            // The first dot gets ACTION_DOWN, each later one ACTION_MOVE, and ACTION_UP is sent at
            // the last dot's position. All events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // The pattern view's completion handling may post work, so the main looper is drained
        // before the caller checks toasts or preferences.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first search that returns the first EditText found, or null. It is used to reach the
     * PIN screen's input.
     */
    static EditText pinField(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = pinField(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the PIN screen the activity asked for, types the PINs and hands its result back. */
    static setPassword pin(Activity from, String... pins) {
        // The PIN screen is started for a result. The same start is also taken off the plain
        // started-activity queue, so a later started() call does not return the PIN screen.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).getNextStartedActivity();
        assertEquals(setPassword.class.getName(), request.getComponent().getClassName());
        setPassword screen = Robolectric.buildActivity(setPassword.class, request).setup().get();
        // Each PIN is set in turn on the first EditText. A set-up flow takes two entries ("1234",
        // "1234"). With no PINs, the screen is only opened.
        for (String p : pins) pinField(screen.getWindow().getDecorView()).setText(p);
        // A result is handed back only if the screen finished. A wrong PIN leaves it open, and the
        // tests then go back and deliver the result themselves.
        if (screen.isFinishing()) shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void setLockSetsAPatternAndShowsIt() {
        setLock lock = Robolectric.buildActivity(setLock.class).setup().get();
        // With no lock set, no_pass is hidden. id1 leads to setPattern.
        assertEquals(View.GONE, lock.findViewById(R.id.no_pass).getVisibility());
        lock.findViewById(R.id.id1).performClick();
        Intent request = shadowOf(lock).getNextStartedActivity();
        setPattern patternScreen = Robolectric.buildActivity(setPattern.class, request).setup().get();
        PatternLockView view = patternScreen.findViewById(R.id.pattern_lock_view);
        // The first drawing gives toast n87. A different second drawing gives n89 and stores
        // nothing.
        draw(view, 0, 1, 2, 5);
        assertEquals(patternScreen.getString(R.string.n87), ShadowToast.getTextOfLatestToast());
        draw(view, 0, 1, 2, 4);
        assertEquals(patternScreen.getString(R.string.n89), ShadowToast.getTextOfLatestToast());
        assertEquals("", patternScreen.prefs.getString("pattern", ""));
        // Two matching drawings store the dot indices as a string, so 0, 3, 6 becomes "036", and
        // MainActivity is started.
        draw(view, 0, 3, 6);
        draw(view, 0, 3, 6);
        assertEquals("036", patternScreen.prefs.getString("pattern", ""));
        assertEquals(MainActivity.class.getName(), started(patternScreen));

        // Once a pattern exists, no_pass is shown and remove_text reads n82.
        setLock shown = Robolectric.buildActivity(setLock.class).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.no_pass).getVisibility());
        assertEquals(shown.getString(R.string.n82), ((TextView) shown.findViewById(R.id.remove_text)).getText().toString());
    }

    @Test
    public void setLockSetsAPinInPlaceOfThePatternAndRemovesIt() {
        setLock lock = Robolectric.buildActivity(setLock.class).setup().get();
        // A pattern "036" is stored first, to check that a PIN replaces it.
        lock.prefs.edit().putString("pattern", "036").apply();
        lock.findViewById(R.id.id2).performClick();
        setPassword left = pin(lock);
        // Going back without a PIN delivers the result code with no data. The toast is n85 and the
        // pattern is kept.
        left.onBackPressed();
        shadowOf(lock).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), null);
        assertEquals(lock.getString(R.string.n85), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.userSession.hasPattern());
        lock.findViewById(R.id.id2).performClick();
        // Matching PINs finish with RESULT_OK. The lock service is set, the pattern is removed and
        // MainActivity is started.
        setPassword screen = pin(lock, "1234", "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(lock.userSession.hasLockService());
        assertFalse(lock.userSession.hasPattern());
        assertEquals(MainActivity.class.getName(), started(lock));

        // With a PIN set, remove_text reads n83. id3 removes every lock and closes setLock.
        setLock shown = Robolectric.buildActivity(setLock.class).setup().get();
        assertEquals(shown.getString(R.string.n83), ((TextView) shown.findViewById(R.id.remove_text)).getText().toString());
        shown.findViewById(R.id.id3).performClick();
        assertFalse(shown.userSession.hasAnyLock());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void loginUnlocksByPatternOnlyWithTheRightOne() {
        // The pattern is written before login is built, so login shows the pattern view and hides
        // fingerprint.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("pattern", "036").apply();
        login screen = Robolectric.buildActivity(login.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.fingerprint).getVisibility());
        PatternLockView view = screen.findViewById(R.id.pattern_lock_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A wrong pattern only turns the view to WRONG mode and starts nothing. The stored "036"
        // opens MainActivity and closes login.
        draw(view, 0, 1, 2);
        assertEquals(PatternLockView.PatternViewMode.WRONG, view.getPatternViewMode());
        assertEquals(null, started(screen));
        draw(view, 0, 3, 6);
        assertEquals(MainActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginUnlocksByPinOnlyWithTheRightOne() {
        // A PIN "1234" is set through setLock first, the same way the earlier test does.
        setLock lock = Robolectric.buildActivity(setLock.class).setup().get();
        lock.findViewById(R.id.id2).performClick();
        pin(lock, "1234", "1234");
        assertEquals(MainActivity.class.getName(), started(lock));

        login screen = Robolectric.buildActivity(login.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.retry_password).getVisibility());
        // A single wrong PIN leaves the PIN screen open. Backing out gives toast id_778, and login
        // stays with nothing started.
        setPassword wrong = pin(screen, "0000");
        assertFalse(wrong.isFinishing());
        wrong.onBackPressed();
        shadowOf(screen).receiveResult(wrong.getIntent(), shadowOf(wrong).getResultCode(), null);
        assertEquals(screen.getString(R.string.id_778), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(null, started(screen));

        // retry_password asks for the PIN again, and the right one opens MainActivity.
        screen.findViewById(R.id.retry_password).performClick();
        pin(screen, "1234");
        assertEquals(MainActivity.class.getName(), started(screen));
    }

    @Test
    public void forgotOnThePinScreenLeadsToTheWipe() {
        setLock lock = Robolectric.buildActivity(setLock.class).setup().get();
        lock.findViewById(R.id.id2).performClick();
        pin(lock, "1234", "1234");
        login screen = Robolectric.buildActivity(login.class).setup().get();
        // pin() with no PINs just opens the PIN screen that login asked for.
        setPassword pinScreen = pin(screen);
        StartAndSignInTest.clickText(pinScreen.getWindow().getDecorView(), "Forgot");
        StartAndSignInTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pinScreen.getString(R.string.activity_dialog_accept));
        // Accepting "Forgot" finishes the PIN screen with result code 5. Once login receives that
        // code, it shows a confirm dialog with message n78.
        assertEquals(5, shadowOf(pinScreen).getResultCode());
        shadowOf(screen).receiveResult(pinScreen.getIntent(), 5, null);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(screen.getString(R.string.n78), shadowOf(confirm).getMessage().toString());
    }

    @Test
    public void forgotWipesTheDataOnTheServerAndClearsTheLock() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putString("pattern", "036").apply();
        login screen = Robolectric.buildActivity(login.class).setup().get();
        // An album "Trips" is created on the server before the wipe, and its presence is checked
        // so the later absence means something.
        ShareManager.parseResponse(screen.apiService.createAlbum(screen.userSession.deviceParam(), ShareManager.pairParam("name", "Trips")).execute());
        assertTrue(screen.apiService.getAlbums(screen.userSession.getUserId()).execute().body().string().contains("Trips"));

        // Confirming "forgot" works asynchronously. The test waits for login to finish and then
        // expects MainActivity, no lock, and the album gone from the server.
        StartAndSignInTest.click(screen, R.string.main_forgot_lock);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartAndSignInTest.await(() -> screen.isFinishing());
        assertEquals(MainActivity.class.getName(), started(screen));
        assertFalse(screen.userSession.hasAnyLock());
        assertFalse(screen.apiService.getAlbums(screen.userSession.getUserId()).execute().body().string().contains("Trips"));
    }

    @Test
    public void noInternetOpensWhenOfflineAndReturnsOnceBack() {
        // get_started is opened with from_settings set to true. With no active network, five
        // seconds of main-looper time pass before NoInternet is expected to be started.
        get_started start = Robolectric.buildActivity(get_started.class, new Intent().putExtra("from_settings", true)).setup().get();
        ConnectivityManager connectivity = start.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent request = shadowOf(start).getNextStartedActivity();
        assertEquals(NoInternet.class.getName(), request.getComponent().getClassName());

        NoInternet screen = Robolectric.buildActivity(NoInternet.class, request).setup().get();
        // While still offline, tryAgain shows noWifi and toast id_772 after six seconds, and the
        // screen stays open.
        screen.findViewById(R.id.tryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noWifi).getVisibility());
        assertEquals(screen.getString(R.string.id_772), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // A connected Wi-Fi network is reported, so tryAgain now starts get_started and NoInternet
        // finishes.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.tryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(get_started.class.getName(), started(screen));
        assertTrue(screen.isFinishing());
    }
}
