/*
 * Runs the share flow from Home against the Host backend. The add button opens a chooser around a
 * GET_CONTENT intent; picked writes a real file and the test answers the chooser with its Uri,
 * which makes MainActivity start UploadingActivity. runFor pumps the looper while the upload
 * screen fills, and the tests then check the finished screen, the manage intent's key, the new
 * link on Home and on the server, and that leaving the screen early cancels with the n114 toast.
 * signIn and await come from HomeLinksTest.
 */
package com.elrolix.share.fragments;

import static com.elrolix.share.fragments.HomeLinksTest.await;
import static com.elrolix.share.fragments.HomeLinksTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.main.ImageManager;
import com.elrolix.share.main.MainActivity;
import com.elrolix.share.upload.UploadingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.elrolix.share.libs.ShareManager;
import org.robolectric.shadows.ShadowLooper;
import org.json.JSONObject;
import com.elrolix.share.media.MediaItem;
import java.net.HttpURLConnection;
import java.net.URL;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/** Sharing a new photo from Home: picker, upload screen, uploader.php, the result, manage, Home. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Base64 text of the image bytes used by the photo tests, decoded with java.util.Base64 before
     * writing.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Reset before each test so the activities built afterwards read false for both flags.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putBoolean("FirstTime", false)
                .putBoolean("GoToGallery", false).apply();
    }

    /** The host's part: the file the user picks, as a file Uri. */
    static Uri picked(String name, byte[] bytes) throws Exception {
        // The file name is kept in the Uri, and the link takes it as its name: beach.png is listed
        // on Home as "beach.png".
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // try-with-resources closes the stream, so the whole file is on disk before its Uri is
        // handed on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return Uri.fromFile(file);
    }

    /** Home's add button, the picker's answer, and the upload screen that it starts. */
    static ActivityController<UploadingActivity> pickAndUpload(MainActivity a, Uri uri) {
        a.findViewById(R.id.add).performClick();
        // The add button asks for a result through a chooser that must wrap a GET_CONTENT intent.
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the chooser as a picker would, with the file Uri as data.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // A readable pick makes MainActivity start the upload screen right away.
        Intent upload = shadowOf(a).getNextStartedActivity();
        assertEquals(UploadingActivity.class.getName(), upload.getComponent().getClassName());
        // Not setup(): its visible() idles the looper until empty, which never comes here.
        return Robolectric.buildActivity(UploadingActivity.class, upload).create().start().postCreate(null).resume();
    }

    /** The upload screen's wave drawable animates while it fills: the looper runs for fixed times. */
    static void runFor(UploadingActivity u, java.util.function.BooleanSupplier done) throws InterruptedException {
        // The same cap of 200 rounds as await, but it also stops once the screen is finishing and
        // asserts nothing; callers check the outcome.
        for (int i = 0; i < 200 && !done.getAsBoolean() && !u.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void aPickedPhotoBecomesALinkManagedAndListedOnHome() throws Exception {
        // Waits for Home's first load so the later pause and resume reload from a settled list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        HomeFragment f = (HomeFragment) main.get().shownFragment;
        await(() -> f.linkView.getAdapter() == f.linkAdapter);
        UploadingActivity u = pickAndUpload(main.get(), picked("beach.png", Base64.getDecoder().decode(PNG))).get();
        View buttons = u.findViewById(R.id.finished_buttons);
        // The finished buttons appear when the upload is done.
        runFor(u, () -> buttons.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.GONE, u.findViewById(R.id.loading_view).getVisibility());
        assertEquals("100%", ((android.widget.TextView) u.findViewById(R.id.percent)).getText().toString());
        // Manage starts ImageManager with the new link's key as the "key" extra and finishes the
        // upload screen.
        u.findViewById(R.id.manage).performClick();
        Intent manage = shadowOf(u).getNextStartedActivity();
        assertEquals(ImageManager.class.getName(), manage.getComponent().getClassName());
        String key = manage.getStringExtra("key");
        assertFalse(key.isEmpty());
        assertTrue(u.isFinishing());
        // Pause and resume make Home load its list again, which now holds the new link.
        main.pause().resume();
        await(() -> f.links.size() == 1);
        // The key Home lists is the one the manage intent carried.
        assertEquals(key, f.links.get(0).key);
        assertEquals("beach.png", f.links.get(0).uiName);

        // The first link's dialog offers to try it: watch gets a link the server answers with the picture.
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // The first-link dialog's testImage control starts watch with an "image" URL.
        first.findViewById(R.id.testImage).performClick();
        Intent watch = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(com.elrolix.share.main.watch.class.getName(), watch.getComponent().getClassName());
        // A 200 answer shows that the server serves the picture behind that URL.
        assertEquals(200, ((HttpURLConnection) new URL(watch.getStringExtra("image")).openConnection()).getResponseCode());
    }

    @Test
    public void aPickedVideoGoesThroughS3AndIsLinked() throws Exception {
        // The host's part: the device knows .mp4 files as videos.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        // 200,000 bytes seeded with 1, so the clip is the same every run; its length is compared
        // with what the server returns.
        byte[] clip = new byte[200_000];
        new java.util.Random(1).nextBytes(clip);
        // With the mp4 mapping above, the .mp4 name makes the app treat the pick as a video.
        UploadingActivity u = pickAndUpload(main.get(), picked("clip.mp4", clip)).get();
        View buttons = u.findViewById(R.id.finished_buttons);
        runFor(u, () -> buttons.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // performClick is true only when a click listener ran; otherwise key stays "" and the
        // lookup below returns null.
        String key = u.findViewById(R.id.manage).performClick() ? shadowOf(u).getNextStartedActivity().getStringExtra("key") : "";
        // Read through the main activity's service, which is signed in as the same device as the
        // uploader.
        JSONObject link = HomeLinksTest.info(main.get(), key);
        assertTrue(link.toString(), link.getString("linked_video").endsWith(".mp4"));
        // MediaItem builds the video URL from the server's record.
        HttpURLConnection video = (HttpURLConnection) new URL(new MediaItem(link).getLinkedVideoUrl()).openConnection();
        assertEquals(200, video.getResponseCode());
        // The whole clip comes back, byte for byte in length.
        assertEquals(clip.length, video.getInputStream().readAllBytes().length);
    }

    @Test
    public void backOnTheUploadScreenCancelsAndNoLinkIsMade() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        // A pick that the device can no longer read starts no upload.
        main.get().findViewById(R.id.add).performClick();
        // The Uri names a file that was never written, so the app cannot read it.
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(main.get().getFilesDir(), "gone.png"))));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.n113), ShadowToast.getTextOfLatestToast());
        // The chooser is the only activity started; the empty queue after it shows that no upload
        // screen followed the failed pick.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main.get()).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        ActivityController<UploadingActivity> c = pickAndUpload(main.get(), picked("beach.png", Base64.getDecoder().decode(PNG)));
        // Back while the upload is still running.
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.n114), ShadowToast.getTextOfLatestToast());
        // 40 rounds, about 2 s of looper time and 0.8 s of real time, give any stray upload time
        // to reach the server before the list is read.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // "[]" from the to_send album means that no link was made.
        ShareManager.ApiResult list = ShareManager.parseResponse(main.get().apiService.listFiles(main.get().authHeader,
                ShareManager.pairParam("album", "to_send")).execute());
        assertEquals("[]", list.message);
    }

    @Test
    public void theUploadScreenDestroyedByTheSystemCancelsItsUpload() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        ActivityController<UploadingActivity> c = pickAndUpload(main.get(), picked("beach.png", Base64.getDecoder().decode(PNG)));
        // A configuration change: the screen is destroyed without finishing and made again.
        c.pause().stop().destroy();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.n114), ShadowToast.getTextOfLatestToast());
    }
}
