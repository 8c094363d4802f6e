/*
 * Robolectric tests that drive one album screen of the main activity against the backend that Host
 * starts. They cover listing stored media beside files queued for upload, picking files that
 * HideTask then uploads, and a drag selection that is shared, moved to another album, opened for
 * management and deleted. They also cover FileViewer's pager, thumbnail strip, video players and
 * more menu. setUp registers a fake media store and saves the Gallery tab as the one to open. Each
 * test seeds albums and media through GalleryTest's helpers, opens album 1 with openAlbum, drives
 * it with cell, bar, confirm and the viewer helpers, then checks the server's counts with
 * serverAlbums.
 */
package com.elrolix.share.fragments;

import static com.elrolix.share.fragments.GalleryTest.addMedia;
import static com.elrolix.share.fragments.GalleryTest.await;
import static com.elrolix.share.fragments.GalleryTest.createAlbum;
import static com.elrolix.share.fragments.GalleryTest.launch;
import static com.elrolix.share.fragments.GalleryTest.menu;
import static com.elrolix.share.fragments.GalleryTest.openGallery;
import static com.elrolix.share.fragments.GalleryTest.session;
import static com.elrolix.share.fragments.GalleryTest.tap;
import static com.elrolix.share.fragments.GalleryTest.serverAlbums;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListView;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.main.ImageManager;
import com.elrolix.share.main.MainActivity;
import com.elrolix.share.media.MediaItem;
import com.elrolix.share.upload.HideTask;
import com.google.android.exoplayer2.Player;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** One album: its media and waiting uploads, media added through HideTask, a selection shared, moved, deleted; FileViewer. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumTest {
    /**
     * Image bytes decoded from UploadTest's Base64 text; they serve as the content of every picked
     * image file and are never inspected here.
     */
    static final byte[] PNG = Base64.getDecoder().decode(UploadTest.PNG);

    /** The host's part: the device's media store, which names and types the picked files' content Uris;
     *  a video has no display name, only its title. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // A DISPLAY_NAME query on a video yields null, so "clip.mp4" has no display name,
            // while a query for any other first column still returns "clip.mp4".
            boolean untitled = columns[0].equals(MediaStore.MediaColumns.DISPLAY_NAME) && getType(uri).startsWith("video");
            cursor.addRow(new Object[]{untitled ? null : uri.getLastPathSegment()});
            return cursor;
        }
        /**
         * The type comes only from the path's ending: ".mp4" is video/mp4 and everything else is
         * treated as image/png.
         */
        public String getType(Uri uri) { return uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/png"; }
        /**
         * Writes are not served: insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Brings up the host side the app talks to before any album is seeded.
        Host.start();
        // Registers Media under the authority that picked() builds its Uris with, so name and type
        // lookups on those Uris reach it.
        Robolectric.setupContentProvider(Media.class, "org.example.media");
        // Lets extension lookups map "mp4" to video/mp4, the same type that Media.getType reports.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // A saved page index of 2 makes MainActivity open on the Gallery tab; the test that builds
        // MainActivity directly instead of through launch() depends on this. commit() writes
        // synchronously, so the value is in place before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putInt("page_index", 2).commit();
    }

    /**
     * Gives a content Uri under the Media authority and makes the shadow resolver serve the bytes
     * for it; every open gets a fresh stream over the same array, so the file can be read more
     * than once.
     */
    static Uri picked(String name, byte[] bytes) {
        Uri uri = Uri.parse("content://org.example.media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** Taps album `position` on the Gallery tab and waits until its list is loaded. */
    static GalleryFragment2 openAlbum(MainActivity a, int position) throws Exception {
        GalleryFragment gallery = openGallery(a);
        tap(GalleryTest.cell(gallery, position));
        GalleryFragment2 album = (GalleryFragment2) a.shownFragment;
        // Both conditions are needed: the fragment's view must exist, and the loading dialog must
        // be down, which the test takes to mean the album's list request has finished.
        await(() -> album.getView() != null && !a.loadingDialog.isShowing());
        return album;
    }

    /** What the album lists: the media names, a waiting file marked so. */
    static List<String> rows(GalleryFragment2 album) {
        List<String> rows = new ArrayList<>();
        // A queued file shows its local file name followed by " waiting", e.g. "later.png
        // waiting"; stored media show their uiName.
        for (MediaItem m : album.photos) rows.add(m.uploading ? m.file.getName() + " waiting" : m.uiName);
        return rows;
    }

    /** The window's layout pass, which Robolectric's invisible SDK 35 window does not run by itself. */
    static void layout(View view) {
        // Marks the view and each View ancestor as needing layout, stopping at the first parent
        // that is not a View, so the measure below does not skip them as unchanged.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) v.forceLayout();
        View root = view.getRootView();
        // Measures the root at exactly 1080 by 1920 and lays it out at the same bounds, so
        // children get positions that findViewByPosition and getX/getY can use.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static View cell(GalleryFragment2 album, int position) {
        // Runs a layout pass first; without it the layout manager may hold no view for the
        // position and would return null.
        layout(album.recyclerView);
        return album.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    /** The host's part: one other app on the device takes shared text. */
    static void shareTarget(Activity a) throws Exception {
        // Adds an app that accepts ACTION_SEND of text/plain, so sharing text has at least one
        // target to resolve.
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Share");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(notes, filter);
    }

    static String shared(Activity a) {
        // The started intent carries the actual share intent in EXTRA_INTENT, as a chooser does;
        // the shared text is read from that inner intent's "key" extra.
        return ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("key");
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be an
     * android.app.AlertDialog or the cast fails.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A button of the selection's bottom bar, shown over the activity's content. */
    static void bar(MainActivity a, int id) {
        // Idling first lets the bar be added; the bar is taken to be the content view's last
        // child, and idling afterwards runs whatever the click posts.
        ShadowLooper.idleMainLooper();
        ViewGroup content = a.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAlbumListsItsMediaAndTheFilesWaitingToUpload() throws Exception {
        String trips = createAlbum("Trips");
        addMedia(trips, "beach.jpg");
        addMedia("0", "home.jpg");
        // Queues a picked file in Trips' upload folder without sending it, so the album lists it
        // as waiting.
        session().copyToUploadDir(trips, picked("later.png", PNG));
        MainActivity a = launch();
        // Position 1 is Trips, because the main album comes first; "home.jpg" in album "0" must
        // not appear here.
        GalleryFragment2 album = openAlbum(a, 1);
        assertEquals("Trips", a.getSupportActionBar().getTitle().toString());
        // The queued file is listed ahead of the uploaded media.
        assertEquals(Arrays.asList("later.png waiting", "beach.jpg"), rows(album));
        assertEquals(View.GONE, album.emptyView.getVisibility());
    }

    @Test
    public void addedMediaWaitThenHideTaskUploadsThemIntoTheAlbum() throws Exception {
        createAlbum("Trips");
        // Built directly rather than through launch(), so the controller stays at hand for the
        // pause and resume below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        GalleryFragment2 album = openAlbum(a, 1);
        assertEquals(View.VISIBLE, album.emptyView.getVisibility());
        // The host's part: the user grants the storage permission and picks a photo and a video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Clearing the recorded services makes getNextStartedService return the one started by
        // this pick.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        menu(album, R.id.add);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Two picked files: an image and a video of 50,000 zero bytes, which Media names beach.png
        // and clip.mp4.
        ClipData clip = ClipData.newRawUri("", picked("beach.png", PNG));
        clip.addItem(new ClipData.Item(picked("clip.mp4", new byte[50_000])));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
        // The album is expected to show the queued files once the activity resumes, as on return
        // from the picker.
        main.pause().resume();
        await(() -> rows(album).equals(Arrays.asList("beach.png waiting", "clip.mp4 waiting")));

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HideTask.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so HideTask is built from the
        // recorded intent and given one start command.
        Robolectric.buildService(HideTask.class, service).create().startCommand(0, 1);
        // Only membership is checked, because the order of the two uploaded rows is not fixed by
        // this test.
        await(() -> rows(album).size() == 2 && rows(album).containsAll(Arrays.asList("beach.png", "clip.mp4")));
        assertTrue(session().listUploads().isEmpty());
        // Trips now counts both uploads, and main stays at 0.
        assertEquals(Arrays.asList("main 0", "Trips 2"), serverAlbums());
    }

    @Test
    public void aSelectionIsSharedMovedAndDeletedAndOneItemManaged() throws Exception {
        String trips = createAlbum("Trips");
        createAlbum("Pets");
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg", "d.jpg"}) addMedia(trips, name);
        MainActivity a = launch();
        GalleryFragment2 album = openAlbum(a, 1);
        // Newest first: the media were added a, b, c, d and are listed d, c, b, a.
        assertEquals(Arrays.asList("d.jpg", "c.jpg", "b.jpg", "a.jpg"), rows(album));

        // A long press starts a drag selection; the finger moves over the next cell and lifts.
        cell(album, 0).performLongClick();
        assertTrue(album.selectMode);
        // A MOVE and then an UP over cell 1; the cell is looked up again before each event because
        // a layout can move it.
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            View over = cell(album, 1);
            // A 5 px offset from the cell's top-left corner keeps the touch inside the cell.
            album.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, over.getX() + 5, over.getY() + 5, 0));
        }
        // Positions 0 and 1 are d.jpg and c.jpg.
        assertEquals(Arrays.asList(0, 1), new ArrayList<>(album.photoAdapter.getSelectedItems()));

        shareTarget(a);
        bar(a, R.id.share);
        // The shared text is the selected items' upload URLs joined by a newline, in list order;
        // sharing also ends selection mode.
        assertEquals(album.photos.get(0).getUploadUrl() + "\n" + album.photos.get(1).getUploadUrl(), shared(a));
        assertFalse(album.selectMode);

        menu(album, R.id.select);
        cell(album, 1).performClick();
        bar(a, R.id.album);
        AlertDialog move = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the move dialog's list is Pets, the third album after main and Trips;
        // serverAlbums below confirms Pets gaining one item.
        move.getListView().performItemClick(null, 2, 2);
        move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // c.jpg, at position 1 after the share, has left Trips.
        await(() -> rows(album).equals(Arrays.asList("d.jpg", "b.jpg", "a.jpg")));
        assertEquals(Arrays.asList("main 0", "Trips 3", "Pets 1"), serverAlbums());

        menu(album, R.id.select);
        cell(album, 0).performClick();
        bar(a, R.id.settings);
        Intent manage = shadowOf(a).getNextStartedActivity();
        // A single selected item opens ImageManager with that item's key; the class name and the
        // key are compared in one string.
        assertEquals(ImageManager.class.getName() + album.photos.get(0).key, manage.getComponent().getClassName() + manage.getStringExtra("key"));

        menu(album, R.id.select);
        // After the move the list is d, b, a, so cells 2 and 1 are a.jpg and b.jpg.
        cell(album, 2).performClick();
        cell(album, 1).performClick();
        bar(a, R.id.delete);
        confirm();
        await(() -> rows(album).equals(Arrays.asList("d.jpg")));
        assertEquals(Arrays.asList("main 0", "Trips 1", "Pets 1"), serverAlbums());
        assertFalse(a.loadingDialog.isShowing());
    }

    @Test
    public void aDeleteWithTheServerDownKeepsTheListAndTakesTheSpinnerDown() throws Exception {
        addMedia(createAlbum("Trips"), "a.jpg");
        MainActivity a = launch();
        GalleryFragment2 album = openAlbum(a, 1);
        menu(album, R.id.select);
        cell(album, 0).performClick();
        bar(a, R.id.delete);
        // Confirming with the backend stopped must raise the n8 toast and take the loading dialog
        // down; serverDown restarts the backend afterwards.
        GalleryTest.serverDown(() -> {
            confirm();
            await(() -> a.getString(R.string.n8).equals(ShadowToast.getTextOfLatestToast()) && !a.loadingDialog.isShowing());
        });
        // The failed delete leaves the album's list as it was.
        assertEquals(Arrays.asList("a.jpg"), rows(album));
    }

    @Test
    public void aSelectionHoldingAWaitingUploadIsNotMovedAndTheFileStays() throws Exception {
        String trips = createAlbum("Trips");
        createAlbum("Pets");
        addMedia(trips, "a.jpg");
        session().copyToUploadDir(trips, picked("later.png", PNG));
        MainActivity a = launch();
        GalleryFragment2 album = openAlbum(a, 1);
        menu(album, R.id.select);
        // Cell 0 is the waiting later.png and cell 1 is a.jpg, so the selection mixes a queued
        // file with a stored one.
        cell(album, 0).performClick();
        cell(album, 1).performClick();
        bar(a, R.id.album);
        AlertDialog move = (AlertDialog) ShadowDialog.getLatestDialog();
        move.getListView().performItemClick(null, 2, 2);
        move.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Idling once is enough to see the refusal toast, and the file stays queued with neither
        // album's count changed.
        assertEquals(a.getString(R.string.id_807), ShadowToast.getTextOfLatestToast());
        assertEquals(1, session().listUploadsIn(trips).size());
        assertEquals(Arrays.asList("main 0", "Trips 1", "Pets 0"), serverAlbums());
    }

    /** Opens album 1 and taps its cell at position; gives back the viewer the tap starts. */
    static ActivityController<FileViewer> view(int position) throws Exception {
        MainActivity a = launch();
        GalleryFragment2 album = openAlbum(a, 1);
        cell(album, position).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        // The viewer is built from the intent the tap started, and its pager is laid out so that
        // its pages have positions.
        ActivityController<FileViewer> viewer = Robolectric.buildActivity(FileViewer.class, open).setup();
        layout(viewer.get().viewPager);
        return viewer;
    }

    /** Taps a thumbnail; the pager's scroll then runs its frames, which the invisible window does not draw. */
    static void thumbnail(FileViewer v, int position) {
        // Clicks the image inside the thumbnail item at that adapter position.
        v.thumbnailList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        // Advancing the clock one second lets the pager's scroll animation run its course; the two
        // computeScroll calls step the scroller, which no draw pass calls here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.viewPager.computeScroll();
        v.viewPager.computeScroll();
        layout(v.viewPager);
    }

    static void drag(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at x 540, the middle of the 1080 px layout width used by
        // layout().
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 540, y, 0));
    }

    /** Picks an entry of the viewer's more menu, a popup window over the screen. */
    static void more(FileViewer v, int id) {
        // The more menu is opened by clicking the view with id swipeRefreshLayout.
        v.findViewById(R.id.swipeRefreshLayout).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is a separate window, taken to be the last view the window manager holds, and
        // its first ListView holds the menu entries.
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
        addMedia(trips, "clip.jpg", "clip.mp4");
        ActivityController<FileViewer> c = view(1);
        FileViewer v = c.get();
        // Newest first, cell 1 is beach.jpg, so the pager opens on page 1 with two thumbnails.
        assertEquals(1, v.viewPager.getCurrentItem());
        assertEquals(2, v.thumbnailList.getAdapter().getItemCount());

        thumbnail(v, 0);
        assertEquals(0, v.viewPager.getCurrentItem());
        // After moving to page 0, the clip's player is the first entry in players.
        SimpleExoPlayer player = v.players.get(0);
        SimpleExoPlayerView screen = null;
        // Pager children are not in page order, so the player view is found by the player it
        // holds.
        for (int i = 0; i < v.viewPager.getChildCount(); i++)
            if (((SimpleExoPlayerView) v.viewPager.getChildAt(i).findViewById(R.id.exoplayer)).getPlayer() == player)
                screen = v.viewPager.getChildAt(i).findViewById(R.id.exoplayer);
        screen.performClick();
        assertTrue(player.getPlayWhenReady());
        // Moving to the other page pauses the clip, and coming back and clicking plays it again.
        thumbnail(v, 1);
        assertFalse(player.getPlayWhenReady());
        thumbnail(v, 0);
        screen.performClick();
        assertTrue(player.getPlayWhenReady());

        View puller = v.findViewById(R.id.puller);
        // Pulling the puller down from y 400 to 1300 closes the viewer.
        drag(puller, MotionEvent.ACTION_DOWN, 400);
        drag(puller, MotionEvent.ACTION_MOVE, 800);
        drag(puller, MotionEvent.ACTION_MOVE, 1300);
        drag(puller, MotionEvent.ACTION_UP, 1300);
        ShadowLooper.idleMainLooper();
        assertTrue(v.isFinishing());
        // Once the viewer is destroyed, the player is no longer set to play and is idle.
        c.pause().stop().destroy();
        assertFalse(player.getPlayWhenReady());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void aDeleteInTheViewerReleasesThePlayersOfThePagesItRebuilds() throws Exception {
        String trips = createAlbum("Trips");
        addMedia(trips, "beach.jpg");
        addMedia(trips, "clip.jpg", "clip.mp4");
        FileViewer v = view(1).get();
        SimpleExoPlayer player = v.players.get(0);
        more(v, R.id.delete);
        confirm();
        // Deleting rebuilds the pages; the old player must be idle and replaced with a new one.
        await(() -> v.photos.size() == 1);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(v.players.get(0) != player);
    }

    @Test
    public void theMoreMenuSharesAndDeletesTheShownItem() throws Exception {
        String trips = createAlbum("Trips");
        addMedia(trips, "a.jpg");
        addMedia(trips, "b.jpg");
        // Cell 0 is b.jpg, the newest item.
        FileViewer v = view(0).get();
        shareTarget(v);
        more(v, R.id.share);
        assertEquals(v.photos.get(0).getUploadUrl(), shared(v));

        more(v, R.id.delete);
        confirm();
        // Both the list and the pager's adapter must drop to one item before the remaining a.jpg
        // is checked.
        await(() -> v.photos.size() == 1 && v.viewPager.getAdapter().getCount() == 1);
        assertEquals("a.jpg", v.photos.get(0).uiName);
        assertEquals(Arrays.asList("main 0", "Trips 1"), serverAlbums());
        more(v, R.id.delete);
        confirm();
        // Deleting the last item finishes the viewer and leaves Trips empty on the server.
        await(v::isFinishing);
        assertEquals(Arrays.asList("main 0", "Trips 0"), serverAlbums());
    }
}
