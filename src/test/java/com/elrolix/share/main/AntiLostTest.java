package com.elrolix.share.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.bitvale.switcher.SwitcherC;
import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.libs.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** anti_lost: state, on and off, copy, a new key, restore or delete with another device's key. */
@RunWith(RobolectricTestRunner.class)
public class AntiLostTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The screen on the device whose ANDROID_ID is given (the host's part), once its state has loaded. */
    static anti_lost open(String androidId) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        anti_lost screen = Robolectric.buildActivity(anti_lost.class).setup().get();
        Run.await(() -> screen.restoreKey != null);
        return screen;
    }

    static SwitcherC active(anti_lost screen) {
        return screen.findViewById(R.id.activeBtn);
    }

    /** Turns anti-lost on with the switch; gives the key shown. */
    static String turnOn(anti_lost screen) throws Exception {
        active(screen).performClick();
        Run.await(() -> screen.active && screen.restoreKeyView.getVisibility() == View.VISIBLE);
        return screen.restoreKey;
    }

    static void submit(anti_lost screen, boolean delete, String key) {
        button(screen, delete ? R.string.main_delete_all : R.string.main_restore_all).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(key);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static View button(anti_lost screen, int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void turningOnShowsTheKeyWhichCopiesAndRenewsAndOffHidesIt() throws Exception {
        anti_lost screen = open("device-a");
        assertEquals(screen.getString(R.string.n24), screen.loadingView.getText().toString());
        String key = turnOn(screen);
        assertTrue(((TextView) screen.restoreKeyView).getText().toString().contains(key));
        assertEquals(key, turnOnState(open("device-a")));
        screen.findViewById(R.id.restore_key).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        button(screen, R.string.main_new_key).performClick();
        Run.await(() -> !key.equals(screen.restoreKey));
        active(screen).performClick();
        Run.await(() -> !screen.active && screen.restoreKeyView.getVisibility() == View.GONE);
        assertTrue(!open("device-a").active);
    }

    /** The key a freshly opened screen shows when anti-lost is on. */
    static String turnOnState(anti_lost screen) {
        assertTrue(screen.active && ((SwitcherC) screen.findViewById(R.id.activeBtn)).isChecked());
        return screen.restoreKey;
    }

    @Test
    public void anotherDevicesKeyRestoresItsLinksOrDeletesThemAndEmptyOrOwnKeysAreRefused() throws Exception {
        anti_lost lost = open("lost-phone");
        Run.message(lost.apiService.upload(lost.userSession.deviceParam(),
                ShareManager.pairParam("file_size", "10"), ShareManager.pairParam("filename", "cC5qcGc="),
                ShareManager.pairParam("linked_picture", "p.jpg"), ShareManager.pairParam("video", ""),
                ShareManager.pairParam("linked_video", ""), ShareManager.pairParam("album_id", "0"),
                ShareManager.pairParam("aws", "1")));
        String lostKey = turnOn(lost);

        anti_lost mine = open("new-phone");
        submit(mine, false, "");
        assertEquals(mine.getString(R.string.n30), ShadowToast.getTextOfLatestToast());
        submit(mine, false, mine.restoreKey);
        assertEquals(mine.getString(R.string.n31), ShadowToast.getTextOfLatestToast());
        submit(mine, false, lostKey);
        Run.await(() -> "Restored 1 files".equals(ShadowToast.getTextOfLatestToast()));
        String mineNow = Run.message(mine.apiService.getShareStats(mine.userSession.deviceParam()));
        assertEquals("1", new org.json.JSONObject(mineNow).getString("sent"));

        anti_lost other = open("third-phone");
        submit(other, true, turnOn(mine));
        Run.await(() -> "Deleted 1 files".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(null, other.restoreKey);
        submit(other, true, "0000-0000-0000-0000");
        Run.await(() -> "This restore key is not valid".equals(ShadowToast.getTextOfLatestToast()));
    }
}
