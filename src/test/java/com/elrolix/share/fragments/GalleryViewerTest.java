package com.elrolix.share.fragments;

import static com.elrolix.share.fragments.GalleryAlbumTest.layout;
import static com.elrolix.share.fragments.GalleryAlbumTest.openAlbum;
import static com.elrolix.share.fragments.GalleryTest.addMedia;
import static com.elrolix.share.fragments.GalleryTest.await;
import static com.elrolix.share.fragments.GalleryTest.createAlbum;
import static com.elrolix.share.fragments.GalleryTest.serverAlbums;
import static com.elrolix.share.fragments.GalleryTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.MainActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/** FileViewer opened from an album's grid: pages, thumbnail strip, video, share, delete, pull back to close. */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewerTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putInt("page_index", 2).commit();
    }

    /** Opens album 1 and taps its cell at position; gives back the viewer the tap starts. */
    static ActivityController<FileViewer> view(int position) throws Exception {
        MainActivity a = GalleryTest.launch();
        GalleryFragment2 album = openAlbum(a, 1);
        GalleryAlbumTest.cell(album, position).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        ActivityController<FileViewer> viewer = Robolectric.buildActivity(FileViewer.class, open).setup();
        layout(viewer.get().viewPager);
        return viewer;
    }

    /** Taps a thumbnail; the pager's scroll then runs its frames, which the invisible window does not draw. */
    static void thumbnail(FileViewer v, int position) {
        v.thumbnailList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        v.viewPager.computeScroll();
        v.viewPager.computeScroll();
        layout(v.viewPager);
    }

    static void drag(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 540, y, 0));
    }

    /** Picks an entry of the viewer's more menu, a popup window over the screen. */
    static void more(FileViewer v, int id) {
        v.findViewById(R.id.swipeRefreshLayout).performClick();
        ShadowLooper.idleMainLooper();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(v.getWindowManager())).getViews();
        ListView list = (ListView) GalleryTest.find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) list.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPhotoOpensPagedWithItsStripAndTheVideoStopsWhenTheViewerIsPulledClosed() throws Exception {
        String trips = createAlbum("Trips");
        addMedia(trips, "beach.jpg");
        assertTrue(ShareManager.parseResponse(ApiFactory.getApi().upload(session().deviceParam(),
                ShareManager.pairParam("file_size", "10"), ShareManager.pairParam("filename", "Y2xpcC5tcDQ="),
                ShareManager.pairParam("linked_picture", "clip.jpg"), ShareManager.pairParam("video", ""),
                ShareManager.pairParam("linked_video", "clip.mp4"), ShareManager.pairParam("album_id", trips),
                ShareManager.pairParam("aws", "1")).execute()).success);
        ActivityController<FileViewer> c = view(1);
        FileViewer v = c.get();
        assertEquals(1, v.viewPager.getCurrentItem());
        assertEquals(2, v.thumbnailList.getAdapter().getItemCount());

        thumbnail(v, 0);
        assertEquals(0, v.viewPager.getCurrentItem());
        SimpleExoPlayer player = v.players.get(0);
        SimpleExoPlayerView screen = null;
        for (int i = 0; i < v.viewPager.getChildCount(); i++)
            if (v.viewPager.getChildAt(i).findViewById(R.id.exoplayer).getVisibility() == View.VISIBLE)
                screen = v.viewPager.getChildAt(i).findViewById(R.id.exoplayer);
        assertEquals(player, screen.getPlayer());
        screen.performClick();
        assertTrue(player.getPlayWhenReady());
        thumbnail(v, 1);
        assertFalse(player.getPlayWhenReady());
        thumbnail(v, 0);
        screen.performClick();
        assertTrue(player.getPlayWhenReady());

        View puller = v.findViewById(R.id.puller);
        drag(puller, MotionEvent.ACTION_DOWN, 400);
        drag(puller, MotionEvent.ACTION_MOVE, 800);
        drag(puller, MotionEvent.ACTION_MOVE, 1300);
        drag(puller, MotionEvent.ACTION_UP, 1300);
        ShadowLooper.idleMainLooper();
        assertTrue(v.isFinishing());
        c.pause().stop().destroy();
        assertFalse(player.getPlayWhenReady());
        assertEquals(com.google.android.exoplayer2.Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void theMoreMenuSharesAndDeletesTheShownItem() throws Exception {
        String trips = createAlbum("Trips");
        addMedia(trips, "a.jpg");
        addMedia(trips, "b.jpg");
        FileViewer v = view(0).get();
        // The host's part: one other app on the device takes shared text.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Share");
        shadowOf(v.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(v.getPackageManager()).addIntentFilterForActivity(notes, filter);
        more(v, R.id.share);
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(v.photos.get(0).getUploadUrl(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("key"));

        more(v, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> v.photos.size() == 1 && v.viewPager.getAdapter().getCount() == 1);
        assertEquals("a.jpg", v.photos.get(0).uiName);
        assertEquals(Arrays.asList("main 0", "Trips 1"), serverAlbums());
        more(v, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(v::isFinishing);
        assertEquals(Arrays.asList("main 0", "Trips 0"), serverAlbums());
    }
}
