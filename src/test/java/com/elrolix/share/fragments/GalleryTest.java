/*
 * Robolectric tests for the Gallery tab's album grid on MainActivity, run against the backend that
 * Host starts, together with static helpers that GalleryAlbumTest reuses. Albums and media are
 * seeded straight through ApiFactory calls and read back with serverAlbums, so tests can compare
 * the grid's cells with what the server holds. UI helpers press toolbar buttons, tap views, answer
 * dialogs and search view trees, idling the main looper so that posted work runs, while await
 * polls a condition. serverDown stops the backend around a step and restarts it on the same port,
 * for the failure paths that expect the spinner taken down and a toast shown.
 */
package com.elrolix.share.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.view.DragEvent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.elrolix.share.Host;
import com.elrolix.share.R;
import com.elrolix.share.api.ApiFactory;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The Gallery tab: albums listed from the server, created, renamed, deleted and reordered. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Starts the app's main screen on the Gallery tab, the tab the user left it on. */
    static MainActivity launch() {
        // Each call saves page index 2 synchronously and then builds a new activity, which
        // therefore opens on the Gallery tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().putInt("page_index", 2).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls up to 200 times, each round advancing the main looper by 20 ms and sleeping 50 ms of
     * real time so that backend replies can arrive; that comes to about 10 s before the final
     * assert fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static ShareManager session() {
        // Each call builds a new ShareManager on the application context, so it reads whatever ids
        // the app has stored so far.
        return new ShareManager(RuntimeEnvironment.getApplication());
    }

    /** The album list the server holds for this device, as "title count" rows. */
    static List<String> serverAlbums() throws Exception {
        // The response's message is a JSON array of albums, e.g. main with 0 items and Trips with
        // 1 gives ["main 0", "Trips 1"].
        ShareManager.ApiResult result = ShareManager.parseResponse(ApiFactory.getApi().getAlbums(session().getUserId()).execute());
        JSONArray array = new JSONArray(result.message);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            rows.add(array.getJSONObject(i).getString("title") + " " + array.getJSONObject(i).getInt("count"));
        return rows;
    }

    /** Creates an album through the app's call and gives back its id. */
    static String createAlbum(String title) throws Exception {
        ShareManager.ApiResult result = ShareManager.parseResponse(ApiFactory.getApi().createAlbum(session().deviceParam(),
                ShareManager.pairParam("title", title)).execute());
        JSONArray array = new JSONArray(result.message);
        // The new album is taken to be the last entry in the returned array.
        return array.getJSONObject(array.length() - 1).getString("id");
    }

    /** A media link in an album, registered through the app's upload call; gives back its key. */
    static String addMedia(String album, String name, String... video) throws Exception {
        // The filename is sent as NO_WRAP (flag 2) Base64 of the name; only the first optional
        // video argument is used, and it is empty when none is given.
        ShareManager.ApiResult result = ShareManager.parseResponse(ApiFactory.getApi().upload(session().deviceParam(),
                ShareManager.pairParam("file_size", "10"), ShareManager.pairParam("filename", android.util.Base64.encodeToString(name.getBytes(), 2)),
                ShareManager.pairParam("linked_picture", name), ShareManager.pairParam("video", ""),
                ShareManager.pairParam("linked_video", video.length > 0 ? video[0] : ""), ShareManager.pairParam("album_id", album),
                ShareManager.pairParam("aws", "1")).execute());
        // A refused upload fails the test, with the server's message as the reason.
        assertTrue(result.message, result.success);
        return result.message;
    }

    /** Opens the Gallery tab by its button and waits until the grid shows the albums. */
    static GalleryFragment openGallery(MainActivity activity) throws Exception {
        ((View) activity.findViewById(R.id.imgGallery).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        GalleryFragment gallery = (GalleryFragment) activity.shownFragment;
        // Waits until the albums have loaded and the grid has one child per album, so that cell
        // positions match the list.
        await(() -> gallery.albums.size() > 0 && gallery.gridView.getChildCount() == gallery.albums.size());
        return gallery;
    }

    /** The grid's cell at a position, as its adapter binds it (the window is not laid out again here). */
    static View cell(GalleryFragment gallery, int position) {
        // Binds a fresh view with no convertView, so it reflects the adapter's current state and
        // listeners without a layout pass.
        return gallery.adapter.getView(position, null, gallery.gridView);
    }

    /** What each album cell shows: "title count". */
    static List<String> cells(GalleryFragment gallery) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < gallery.adapter.getCount(); i++) {
            View cell = cell(gallery, i);
            shown.add(((TextView) cell.findViewById(R.id.title)).getText() + " " + ((TextView) cell.findViewById(R.id.count)).getText());
        }
        return shown;
    }

    /** Presses a button of the fragment's toolbar menu. */
    static void menu(Fragment fragment, int id) {
        // The button is found by its id inside the fragment's toolbar and clicked directly.
        fragment.getView().findViewById(R.id.toolbar).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(View view) {
        // DOWN and then UP 50 ms later at (5, 5), which makes a short tap rather than a long
        // press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Types into the latest dialog's text field and presses its positive button. */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null text leaves the dialog untouched, for confirmations that have no text field;
        // otherwise the first EditText under the decor view is filled in.
        if (text != null) ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, checking each parent before its children; returns the first view of that type,
     * or null when there is none.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, and a match needs exactly equal
        // text.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void galleryTabListsTheAlbumsWithTourAndStudioOnFirstVisit() throws Exception {
        addMedia(createAlbum("Trips"), "beach.jpg");
        activity = launch();
        GalleryFragment gallery = openGallery(activity);
        assertEquals(Arrays.asList("main 0", "Trips 1"), cells(gallery));

        // Advancing 1.5 s lets the delayed studio dialog appear; it is recognised by its
        // more_1_view.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Dialog studio = ShadowDialog.getLatestDialog();
        assertTrue(studio.isShowing() && studio.findViewById(R.id.more_1_view) != null);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.id_791)));

        // After done is pressed, a second launch must not show the studio again.
        studio.findViewById(R.id.done).performClick();
        openGallery(launch());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void albumsAreCreatedRenamedAndDeletedButNotUnderAnEmptyName() throws Exception {
        activity = launch();
        GalleryFragment gallery = openGallery(activity);
        menu(gallery, R.id.add);
        // An empty name raises the id_782 toast and creates nothing on the server.
        answer("");
        assertEquals(activity.getString(R.string.id_782), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("main 0"), serverAlbums());

        menu(gallery, R.id.add);
        answer("Trips");
        await(() -> cells(gallery).equals(Arrays.asList("main 0", "Trips 0")));
        assertEquals(Arrays.asList("main 0", "Trips 0"), serverAlbums());

        // In manage mode, tapping a cell renames the album and the cells show delete buttons.
        menu(gallery, R.id.manage);
        tap(cell(gallery, 1));
        answer("Holidays");
        await(() -> cells(gallery).equals(Arrays.asList("main 0", "Holidays 0")));
        assertEquals(Arrays.asList("main 0", "Holidays 0"), serverAlbums());

        // The main album's delete button is hidden.
        assertEquals(View.GONE, cell(gallery, 0).findViewById(R.id.delete).getVisibility());
        cell(gallery, 1).findViewById(R.id.delete).performClick();
        answer(null);
        await(() -> cells(gallery).equals(Arrays.asList("main 0")));
        assertEquals(Arrays.asList("main 0"), serverAlbums());
        assertFalse(activity.loadingDialog.isShowing());
    }

    /**
     * A Runnable that may throw checked exceptions, so steps can call await and the other throwing
     * helpers.
     */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step with the backend stopped, then starts it again on its port. */
    public static void serverDown(Step step) throws Exception {
        // The port is kept so the backend comes back where the app expects it; the finally block
        // restarts it even when the step fails.
        int port = Host.backend.port();
        Host.backend.stop();
        try {
            step.run();
        } finally {
            Host.backend = backend.BackendServer.start(port, "target/backend.p12", "changeit");
        }
    }

    /** The system's part of a drag: it starts over the grid, then drops on a cell with the long press's data. */
    static boolean drag(GalleryFragment gallery, View target, Intent dragged) {
        ClipData data = ClipData.newIntent("data", dragged);
        // Sends a drag-started event carrying the clip's description, then a drop with the data at
        // the target's centre, and returns whether the drop was handled.
        gallery.gridView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(data.getDescription()).build());
        return gallery.gridView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipData(data)
                .setX(target.getLeft() + target.getWidth() / 2f).setY(target.getTop() + target.getHeight() / 2f).build());
    }

    @Test
    public void albumsAreReorderedByDragAndDrop() throws Exception {
        createAlbum("Trips");
        createAlbum("Pets");
        GalleryFragment gallery = openGallery(launch());
        // Children 2 and 1 are Pets and Trips.
        View dragged = gallery.gridView.getChildAt(2), target = gallery.gridView.getChildAt(1);
        assertTrue(dragged.performLongClick());
        // The long press starts the drag; the system carries it to the drop, which Robolectric does not, so drag() plays it.
        assertTrue(drag(gallery, target, new Intent().putExtra("position", 2)));
        assertEquals(Arrays.asList("main 0", "Pets 0", "Trips 0"), cells(gallery));
        // A drop whose intent has no position is refused, and the order stays the same.
        assertFalse(drag(gallery, target, new Intent()));
        assertEquals(Arrays.asList("main 0", "Pets 0", "Trips 0"), cells(gallery));
    }

    @Test
    public void theSpinnerComesDownWhenTheServerCannotBeReached() throws Exception {
        MainActivity activity = launch();
        serverDown(() -> {
            ((View) activity.findViewById(R.id.imgGallery).getParent()).performClick();
            ShadowLooper.idleMainLooper();
            // The loading dialog must have been shown and then taken down once the request fails.
            assertTrue(ShadowDialog.getShownDialogs().contains(activity.loadingDialog));
            await(() -> !activity.loadingDialog.isShowing());
        });
    }

    @Test
    public void albumChangesThatCannotReachTheServerSaySoAndKeepTheGrid() throws Exception {
        createAlbum("Trips");
        MainActivity activity = launch();
        GalleryFragment gallery = openGallery(activity);
        // Manage mode is needed for the rename tap and the delete buttons.
        menu(gallery, R.id.manage);
        serverDown(() -> {
            for (Step change : new Step[]{() -> { menu(gallery, R.id.add); answer("Pets"); },
                    () -> { tap(cell(gallery, 1)); answer("Holidays"); },
                    () -> { cell(gallery, 1).findViewById(R.id.delete).performClick(); answer(null); },
                    // An upload finished elsewhere asks the gallery to reload.
                    () -> activity.sendBroadcast(new Intent("InAppNotify").putExtra("activity", "UpdateGallery").putExtra("album", "0"))}) {
                // Resetting before each step makes each wait see only the toast from that step.
                ShadowToast.reset();
                change.run();
                await(() -> !activity.loadingDialog.isShowing() && activity.getString(R.string.n8).equals(ShadowToast.getTextOfLatestToast()));
            }
        });
        // None of the failed changes alters the grid.
        assertEquals(Arrays.asList("main 0", "Trips 0"), cells(gallery));
    }

    @Test
    public void anAlbumAlreadyDeletedElsewhereIsRefusedAndTheGridStaysUsable() throws Exception {
        String trips = createAlbum("Trips");
        GalleryFragment gallery = openGallery(launch());
        // The same user's other device deletes the album first.
        ApiFactory.getApi().deleteAlbum(session().getUserId(), trips).execute();
        menu(gallery, R.id.manage);
        cell(gallery, 1).findViewById(R.id.delete).performClick();
        answer(null);
        // The app's delete gets the server's refusal as a toast; tapping cell 0 afterwards checks
        // that the grid still responds.
        await(() -> "no such album".equals(ShadowToast.getTextOfLatestToast()));
        tap(gallery.gridView.getChildAt(0));
        assertEquals(Arrays.asList("main 0", "Trips 0"), cells(gallery));
    }
}
