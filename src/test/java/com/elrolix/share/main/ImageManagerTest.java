/*
 * Robolectric tests for ImageManager, the screen that edits one uploaded link's settings. Each
 * test signs in with one photo through HomeLinksTest.signIn and takes that link's key from KEYS.
 * open() builds the activity with the key as an extra and waits until imageInfo has loaded. Each
 * setting is changed through the UI, and click() or answer() waits for the loading dialog to close
 * so the save has finished. saved() then reads the field the server stored, and a second open()
 * checks that the screen reads the same value back. The last tests cover the copy and share paths
 * and the CopyLink and AnotherApp activities.
 */
package com.elrolix.share.main;

import static com.elrolix.share.fragments.HomeLinksTest.KEYS;
import static com.elrolix.share.fragments.HomeLinksTest.await;
import static com.elrolix.share.fragments.HomeLinksTest.info;
import static com.elrolix.share.fragments.HomeLinksTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.libs.AnotherApp;
import com.elrolix.share.libs.CopyLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A link's settings in ImageManager, saved by editMedia and read back; copy, share, CopyLink, AnotherApp. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    String key;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // FirstTime is written before signIn and before any activity is built, so every activity
        // in the test reads it as false.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("FirstTime", false).apply();
        signIn("photo.jpg");
        key = KEYS.get(0);
    }

    ImageManager open() throws InterruptedException {
        // ImageManager expects the link's key in the "key" extra. The wait needs both imageInfo
        // set and the loading dialog closed, so the screen has been filled from the server.
        ImageManager m = Robolectric.buildActivity(ImageManager.class, new Intent().putExtra("key", key)).setup().get();
        await(() -> m.imageInfo != null && !m.loadingDialog.isShowing());
        return m;
    }

    String saved(ImageManager m, String field) throws Exception {
        // Reads one string field of the link as stored on the server, through HomeLinksTest.info.
        return info(m, key).getString(field);
    }

    /** Clicks a view and lets the editMedia call answer. */
    static void click(ImageManager m, View v) throws InterruptedException {
        // Each setting change shows loadingDialog while it is being saved. Waiting for the dialog
        // to close means the server has stored the value before saved() reads it.
        v.performClick();
        await(() -> !m.loadingDialog.isShowing());
    }

    static void answer(ImageManager m, String text) throws InterruptedException {
        // The prompt dialog is the newest dialog. Its first EditText is filled and then confirmed.
        // The looper is drained so the confirm handler runs and can start the save, and the test
        // then waits for that save as click() does.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> !m.loadingDialog.isShowing());
    }

    /**
     * A depth-first search that returns the first EditText in pre-order, or null when the tree
     * holds none.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void eachCheckboxIsSavedAndReadBack() throws Exception {
        ImageManager m = open();
        // before holds each box's stored value on a new link. For the first two boxes
        // (can_download, can_screenshot) the check is inverted: a box is checked when the stored
        // value is "0". For example, can_download starts at "1" and so starts unchecked, while
        // load_once starts at "0" and also starts unchecked.
        int[] boxes = {R.id.can_download, R.id.can_screenshot, R.id.load_once, R.id.superhide_blur, R.id.can_share};
        String[] before = {"1", "1", "0", "0", "0"};
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = m.findViewById(boxes[i]);
            boolean inverted = i < 2;
            assertEquals(inverted != before[i].equals("1"), box.isChecked());
            click(m, box);
            // Each box's tag is the name of the server field it writes, and one click flips the
            // stored value, for example "1" to "0" for can_download.
            assertEquals(before[i].equals("1") ? "0" : "1", saved(m, (String) box.getTag()));
        }
        ImageManager again = open();
        for (int i = 0; i < boxes.length; i++)
            assertEquals(!(i < 2 != before[i].equals("1")), ((CheckBox) again.findViewById(boxes[i])).isChecked());
    }

    @Test
    public void passwordIsSetClearedAndAnEmptyOneUnchecks() throws Exception {
        ImageManager m = open();
        CheckBox box = m.findViewById(R.id.usePassword);
        assertFalse(box.isChecked());
        // Checking the box opens a text prompt instead of saving at once. The password is saved,
        // and a reopened screen shows the box checked.
        box.performClick();
        answer(m, "s3cret");
        assertEquals("s3cret", saved(m, "password"));
        assertTrue(open().passwordCheckBox.isChecked());
        // A click on the checked box clears the password to "". Answering the prompt with an empty
        // text leaves the box unchecked and the field still "".
        click(m, box);
        assertEquals("", saved(m, "password"));
        box.performClick();
        answer(m, "");
        assertFalse(box.isChecked());
        assertEquals("", saved(m, "password"));
    }

    @Test
    public void deviceTypeAndMessageAreSaved() throws Exception {
        ImageManager m = open();
        // The spinner only appears once its checkbox is checked. Picking position 1 stores "iOS"
        // in custom_system, and the wait covers the listener that sets customSystem and then
        // saves.
        assertEquals(View.GONE, m.deviceTypeSpinner.getVisibility());
        m.deviceTypeCheckBox.performClick();
        assertEquals(View.VISIBLE, m.deviceTypeSpinner.getVisibility());
        m.deviceTypeSpinner.setSelection(1);
        await(() -> m.customSystem.equals("iOS") && !m.loadingDialog.isShowing());
        assertEquals("iOS", saved(m, "custom_system"));
        assertEquals(1, open().deviceTypeSpinner.getSelectedItemPosition());
        // Unchecking clears custom_system to "".
        click(m, m.deviceTypeCheckBox);
        assertEquals("", saved(m, "custom_system"));

        // The message row is found by its tag inside nestedScrollView, and its click opens a text
        // prompt.
        m.findViewById(R.id.nestedScrollView).findViewWithTag("custom_message").performClick();
        answer(m, "Hello there");
        assertEquals("Hello there", saved(m, "custom_message"));
    }

    @Test
    public void menuPausesAndPlaysTheLink() throws Exception {
        ImageManager m = open();
        // While the link is enabled, the menu item R.id.statue reads "pause". Clicking it stores
        // enabled as "0" and changes the title to "play", and a second click restores "1".
        assertEquals(m.getString(R.string.pause), m.statusMenuItem.getTitle().toString());
        shadowOf(m).clickMenuItem(R.id.statue);
        await(() -> !m.enabled);
        assertEquals("0", saved(m, "enabled"));
        assertEquals(m.getString(R.string.play), m.statusMenuItem.getTitle().toString());
        shadowOf(m).clickMenuItem(R.id.statue);
        await(() -> m.enabled);
        assertEquals("1", saved(m, "enabled"));
    }

    @Test
    public void copyShareAndFullSizeView() throws Exception {
        ImageManager m = open();
        String url = m.imageInfo.getUploadUrl();
        // The upload URL is an https address whose last path segment is the key. Copy puts exactly
        // that URL on the clipboard.
        assertTrue(url, url.startsWith("https://") && url.endsWith("/" + key));
        m.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The host's part: one other app on the device takes shared text.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Share");
        shadowOf(m.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(m.getPackageManager()).addIntentFilterForActivity(notes, filter);
        // The chooser's main intent targets CopyLink and carries the URL in "key". The first extra
        // initial intent targets AnotherApp.
        shadowOf(m).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(CopyLink.class.getName(), first.getComponent().getClassName());
        assertEquals(url, first.getStringExtra("key"));
        assertEquals(AnotherApp.class.getName(), ((Intent) more[0]).getComponent().getClassName());

        // Tapping the image starts watch with getImageUrl(0) in the "image" extra. The watch
        // activity built from that intent must stay open.
        m.findViewById(R.id.image).performClick();
        Intent watch = shadowOf(m).getNextStartedActivity();
        assertEquals(watch.class.getName(), watch.getComponent().getClassName());
        assertEquals(m.imageInfo.getImageUrl(0), watch.getStringExtra("image"));
        assertFalse(Robolectric.buildActivity(watch.class, watch).setup().get().isFinishing());
    }

    @Test
    public void copyLinkAndAnotherAppHandTheLinkOnThenFinish() throws Exception {
        // Both activities take the full URL in "key" rather than a bare key. CopyLink copies it
        // and finishes, and AnotherApp starts a chooser around an ACTION_SEND that carries the URL
        // as text, then finishes.
        String url = "https://example.org/" + key;
        CopyLink copy = Robolectric.buildActivity(CopyLink.class, new Intent().putExtra("key", url)).setup().get();
        ClipboardManager clip = (ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(copy.isFinishing());
        AnotherApp other = Robolectric.buildActivity(AnotherApp.class, new Intent().putExtra("key", url)).setup().get();
        Intent chooser = shadowOf(other).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(other.isFinishing());
    }
}
