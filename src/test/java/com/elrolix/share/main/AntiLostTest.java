/*
 * Exercises the anti_lost screen against the Host backend, playing several devices in one test by
 * writing ANDROID_ID before each screen is built. open waits until the screen's restore key has
 * loaded, and flip clicks the switch and waits until both the active flag and the key view match.
 * submit opens the restore or delete dialog by its button text, types a key and confirms. The
 * second test chains three devices: one shares and turns on its key, a second restores from that
 * key, and a third deletes with the second's key.
 */
package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bitvale.switcher.SwitcherC;
import com.elrolix.share.Host;
import com.elrolix.share.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** anti_lost: state, on and off, copy, a new key, restore or delete with another device's key. */
@RunWith(RobolectricTestRunner.class)
public class AntiLostTest {

    @Before
    public void setUp() throws Exception {
        // The backend must be up before any screen loads its state.
        Host.start();
    }

    /** The screen on the device with this ANDROID_ID (the host's part), once its state has loaded. */
    static anti_lost open(String androidId) throws Exception {
        // Written before the build, so the screen's requests carry this device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        anti_lost screen = Robolectric.buildActivity(anti_lost.class).setup().get();
        // restoreKey stays null until the state has come back from the server.
        Run.await(() -> screen.restoreKey != null);
        return screen;
    }

    /** Flips the switch; gives the key shown once the server has answered. */
    static String flip(anti_lost screen, boolean on) throws Exception {
        ((SwitcherC) screen.findViewById(R.id.activeBtn)).performClick();
        // Waits on both the flag and the view, which is VISIBLE when on and GONE when off, then
        // returns the key shown.
        Run.await(() -> screen.active == on && screen.restoreKeyView.getVisibility() == (on ? View.VISIBLE : View.GONE));
        return screen.restoreKey;
    }

    static void submit(anti_lost screen, int button, String key) {
        // Finds the button by its text; button is a string resource id.
        Run.text(screen, screen.getString(button)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Types the key into the dialog's EditText.
        Run.find(dialog.getWindow().getDecorView(), EditText.class).setText(key);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One idle runs the posted work; callers await any toast that depends on the server.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void turningOnShowsTheKeyWhichCopiesAndRenewsAndOffHidesIt() throws Exception {
        anti_lost screen = open("device-a");
        // Before any switch is flipped, the loading view shows the n24 text.
        assertEquals(screen.getString(R.string.n24), screen.loadingView.getText().toString());
        String key = flip(screen, true);
        assertTrue(screen.restoreKeyView.getText().toString().contains(key));
        // A second screen on the same device reads the key back from the server.
        anti_lost again = open("device-a");
        assertTrue(again.active && ((SwitcherC) again.findViewById(R.id.activeBtn)).isChecked());
        assertEquals(key, again.restoreKey);
        // Tapping the key view copies the key to the clipboard.
        screen.restoreKeyView.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Run.text(screen, screen.getString(R.string.main_new_key)).performClick();
        // The new-key button makes the server issue a different key.
        Run.await(() -> !key.equals(screen.restoreKey));
        flip(screen, false);
        // A fresh screen shows that the off state was stored on the server.
        assertFalse(open("device-a").active);
    }

    @Test
    public void anotherDevicesKeyRestoresItsLinksOrDeletesThemAndEmptyOrOwnKeysAreRefused() throws Exception {
        anti_lost lost = open("lost-phone");
        // Gives the lost phone something to restore; the later toast expects one file.
        Run.share(lost);
        String lostKey = flip(lost, true);

        anti_lost mine = open("new-phone");
        // An empty key is refused with n30.
        submit(mine, R.string.main_restore_all, "");
        assertEquals(mine.getString(R.string.n30), ShadowToast.getTextOfLatestToast());
        // The device's own key is refused with n31.
        submit(mine, R.string.main_restore_all, mine.restoreKey);
        assertEquals(mine.getString(R.string.n31), ShadowToast.getTextOfLatestToast());
        submit(mine, R.string.main_restore_all, lostKey);
        Run.await(() -> "Restored 1 files".equals(ShadowToast.getTextOfLatestToast()));
        // After the restore, the new phone's stats report one file sent.
        assertEquals("1", new JSONObject(Run.message(mine.apiService.getShareStats(mine.userSession.deviceParam()))).getString("sent"));

        anti_lost other = open("third-phone");
        // The new phone turns on to get a key, and the third phone deletes with it; the one
        // restored file goes.
        submit(other, R.string.main_delete_all, flip(mine, true));
        Run.await(() -> "Deleted 1 files".equals(ShadowToast.getTextOfLatestToast()));
        submit(other, R.string.main_delete_all, "0000-0000-0000-0000");
        // Awaited because this answer comes from the server.
        Run.await(() -> "This restore key is not valid".equals(ShadowToast.getTextOfLatestToast()));
    }
}
