/*
 * Drives the AppSettings screen through its rows and checks what each tap stores in the "data"
 * preferences, which activity it starts, and how theme choices reach other screens. launch()
 * builds the screen and drains the main looper. row() climbs from a control to the ancestor
 * holding the click listener, because the taps belong to the row. started() pops the class name of
 * the next started activity. setUp starts the host and stores a non-empty profile image path.
 * tearDown restores the process-wide night mode so it does not carry into the next test.
 */
package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.bitvale.switcher.SwitcherC;
import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** AppSettings: account, mute, night mode, theme colour, the app icon picker (VIP), lock and anti-lost, Back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
        prefs.edit().putString("profileImage", Host.backend.s3Prefix() + "me.jpg").commit();
    }

    @After
    public void tearDown() {
        // AppCompatDelegate's default night mode is static, so a test that set it would otherwise
        // start the next test in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ShadowLooper.idleMainLooper(); // the screens still open restart now, not in a later test
    }

    static AppSettings launch() {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        // Lets work posted during creation and resume run before the test looks at views.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** The row around a view that answers the tap (its android:onClick). */
    static View row(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The climb stops at the first view with a click listener, starting with the view itself.
        return view;
    }

    static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so a comparison with a class name fails as an
        // assertion rather than as a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void accountSignsInFromSettingsWhenSignedOut() {
        AppSettings settings = launch();
        // When signed out, the account row should open get_started with from_settings set, which
        // keeps that screen open instead of routing on.
        row(settings.findViewById(R.id.loginBtn)).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(get_started.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_settings", false));
    }

    @Test
    public void accountLogsOutWhenSignedIn() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token", null));
        // A Firebase user plus a stored login_method is the state in which the screen treats the
        // account row as log-out.
        prefs.edit().putString("login_method", "google").putString("name", "Ann").putString("profileImage", Host.backend.s3Prefix() + "ann.jpg").putString("id", "7").commit();
        AppSettings settings = launch();
        row(settings.findViewById(R.id.loginBtn)).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(get_started.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP is expected so the start screen replaces the screens above it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(prefs.contains("login_method") || prefs.contains("name"));
        // Logging out removes the login fields but keeps the device id.
        assertTrue(prefs.contains("id"));
    }

    @Test
    public void muteAndNightModeAreSaved() {
        // MainActivity is kept open so the night-mode switch can be seen to restart an already
        // open screen.
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppSettings settings = launch();
        row((View) settings.findViewById(R.id.notification).getParent()).performClick();
        assertTrue(((SwitcherC) settings.findViewById(R.id.notification)).isChecked());
        // A checked notification switch means muted, stored as notify = false.
        assertFalse(prefs.getBoolean("notify", true));
        row((View) settings.findViewById(R.id.nightModeBtn).getParent()).performClick();
        assertTrue(prefs.getBoolean("nightMode", false));
        // Switching the switch sets the global mode; open activities recreate on the next looper
        // pass.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ShadowLooper.idleMainLooper(); // the open screen restarts with the night theme
        android.util.TypedValue background = new android.util.TypedValue();
        main.get().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // A background luminance below 0.2 shows the restarted MainActivity is using a dark theme.
        assertTrue(android.graphics.Color.luminance(background.data) < 0.2f);
        AppSettings again = launch();
        // A fresh screen hides the theme colour row in night mode and restores the mute switch
        // from preferences.
        assertEquals(View.GONE, again.findViewById(R.id.app_theme).getVisibility());
        assertTrue(((SwitcherC) again.findViewById(R.id.notification)).isChecked());
    }

    @Test
    public void aThemeColourRestartsTheScreenThemed() {
        AppSettings settings = launch();
        // Run.item lays the list out so its row at position 1 exists. Tapping that swatch is
        // expected to store style id 3.
        Run.item(settings.findViewById(R.id.coloursRecyclerView), 1).findViewById(R.id.color).performClick();
        assertEquals(3, prefs.getInt("style_id", 0));
        assertTrue(settings.isFinishing());
        // The screen finishes and starts itself again so the new theme is applied.
        assertEquals(AppSettings.class.getName(), started(settings));
        assertEquals(ContextCompat.getColor(settings, R.color.colorPrimaryGreen), launch().getPrimaryColor());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity built after the change should use the green variant of the home icon.
        assertEquals(R.drawable.main_on_green, shadowOf(((ImageView) main.findViewById(R.id.imgHome)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theAppIconNeedsVipAndTheStoreLessBillingSellsNothing() {
        AppSettings settings = launch();
        settings.findViewById(R.id.vipIcon).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The picker list is laid out before row 2 is tapped, which sets selectedIcon to 2 before
        // anything is saved.
        Run.item(picker.findViewById(R.id.list), 2).performClick();
        assertEquals(2, settings.selectedIcon);
        picker.findViewById(R.id.yes).performClick();
        ShadowLooper.idleMainLooper();
        // Without VIP, confirming goes to billing, which fails here and shows the n12 message.
        assertEquals(settings.getString(R.string.n12), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        assertFalse(prefs.getBoolean("VIP", false));
        // Nothing is saved: VIP stays false, selected_icon stays 0, and the calculator launcher
        // alias is not enabled.
        assertEquals(0, prefs.getInt("selected_icon", 0));
        PackageManager pm = settings.getPackageManager();
        assertTrue(pm.getComponentEnabledSetting(new ComponentName(settings, "com.elrolix.share.CALCULATOR_LOGO"))
                != PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        picker.dismiss();
        ShadowLooper.idleMainLooper();
        // Closing the picker resets the pending choice to 0.
        assertEquals(0, settings.selectedIcon);
    }

    @Test
    public void lockAndAntiLostOpenAndBackCloses() {
        AppSettings settings = launch();
        settings.findViewById(R.id.appPassword).performClick();
        assertEquals(setLock.class.getName(), started(settings));
        settings.findViewById(R.id.anti_lost).performClick();
        assertEquals(anti_lost.class.getName(), started(settings));
        // Back is found by its label text.
        Run.text(settings, settings.getString(R.string.main_back)).performClick();
        assertTrue(settings.isFinishing());
    }
}
