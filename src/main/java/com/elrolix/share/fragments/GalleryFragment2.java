/*
 * Shows one album's media in a three-column grid, merging local files still waiting to upload with
 * the files the server lists for that album, and offers a select mode whose bottom bar can share,
 * delete, move or open one item. onCreateView reads the album list and index from the arguments,
 * builds the adapter over the shared photos list, wires the bottom bar and drag selection, then
 * loads. onResume loads again. The adapter keeps the selection as indexes into photos, so every
 * action walks photos by index and must read the selection before loadPhotos rebuilds the list.
 * Each invalidateOptionsMenu call rebuilds the title, menu and bottom bar from the current
 * selection.
 */
package com.elrolix.share.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.Album;
import com.elrolix.share.R;
import com.elrolix.share.chat.GifSizeFilter;
import com.elrolix.share.libs.AppActivity;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareFragment;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.ImageManager;
import com.elrolix.share.main.MainActivity;
import com.elrolix.share.media.MediaItem;
import com.elrolix.share.upload.HideTask;

import e.j.a.a;
import e.j.a.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Response;

public class GalleryFragment2 extends ShareFragment {
    Album currentAlbum;
    GalleryAdapter photoAdapter;
    View emptyView;
    RecyclerView recyclerView;
    /**
     * Written only by updateBottomBar, from whether the adapter has any selected item.
     */
    boolean hasSelection;
    public boolean selectMode;
    /**
     * The adapter holds this same list, so loadPhotos clears and refills it in place rather than
     * replacing it, and the adapter's selected indexes refer to positions in it.
     */
    ArrayList<MediaItem> photos = new ArrayList<>();
    private d.a.a.a.a bottomBarHelper;
    private View bottomBar;
    ArrayList<Album> albums;
    /**
     * Index into albums chosen in the move dialog. Each time the dialog opens it is reset to -1
     * and then given a default.
     */
    int selectedAlbumIndex = -1;
    public b_2.d_2 viewMode = b_2.d_2.Simple;
    private b_2 selectionHelper;
    public a dragSelectListener;
    /**
     * Keeps the d and a calls on bottomBarHelper paired, so neither runs twice in a row. It starts
     * false to match the c(false) call made when the helper is built.
     */
    boolean bottomBarShown = false;

    private void applyViewMode() {
        selectionHelper.e(viewMode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // In select mode, rebuilding the menu also refreshes the grid and the bottom bar, so any
        // invalidateOptionsMenu call after a selection change updates all three.
        if (selectMode) {
            photoAdapter.notifyDataSetChanged();
            updateBottomBar();
            menuInflater.inflate(R.menu.seleced_photos_bar, menu);
            if (photoAdapter.getSelectedCount() > 0) {
                // The count is appended straight after the string, so three selected items give
                // that string followed by "3".
                activity.getSupportActionBar().setTitle(getString(R.string.id_760) + photoAdapter.getSelectedCount());
            } else {
                activity.getSupportActionBar().setTitle(R.string.id_761);
            }
            // The icon is wrapped before setTint. It is tinted select_dark when the selected count
            // equals photos.size(), the same test onOptionsItemSelected uses to clear instead of
            // select all. With an empty list, 0 equals 0, so it shows as tinted.
            Drawable icon = androidx.core.graphics.drawable.DrawableCompat.wrap(menu.findItem(R.id.selectAll).getIcon());
            if (photoAdapter.getSelectedCount() == photos.size()) {
                androidx.core.graphics.drawable.DrawableCompat.setTint(icon, androidx.core.content.ContextCompat.getColor(getActivity(), R.color.select_dark));
            } else {
                androidx.core.graphics.drawable.DrawableCompat.setTint(icon, androidx.core.content.ContextCompat.getColor(getActivity(), R.color.white));
            }
            menu.findItem(R.id.selectAll).setIcon(icon);
        } else {
            menuInflater.inflate(R.menu.tab_to_select_photos, menu);
            // currentAlbum must already be set by onCreateView before the menu is built.
            activity.getSupportActionBar().setTitle(currentAlbum.title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.galary_fragment, viewGroup, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(activity.getPrimaryColor());
        activity.setSupportActionBar(toolbar);
        setHasOptionsMenu(true);
        emptyView = view.findViewById(R.id.noFileHelp);
        // The arguments must hold "albums" as a serialized ArrayList of Album and "position" as an
        // index within it. A missing key or an out-of-range index fails here.
        albums = (ArrayList<Album>) getArguments().getSerializable("albums");
        currentAlbum = albums.get(getArguments().getInt("position"));

        photoAdapter = new GalleryAdapter(activity, this, photos);

        // Inflated with no parent and never added to the fragment layout. It is handed to
        // bottomBarHelper instead.
        bottomBar = LayoutInflater.from(activity).inflate(R.layout.photos_manager_bottom, null, false);
        bottomBar.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAdapter.getSelectedCount() == 0) return;
                // Joins the upload URLs of the selected items with newlines. For selected indexes
                // 0 and 2, both uploaded, the text is "url0\nurl2". If any selected item is still
                // uploading, nothing is shared, even when other items have URLs, and a toast is
                // shown instead.
                StringBuilder text = new StringBuilder();
                boolean allUploaded = true;
                for (int i = 0; i < photos.size(); i++) {
                    if (photoAdapter.selected.contains(i)) {
                        MediaItem photo = photos.get(i);
                        if (photo.uploading) {
                            allUploaded = false;
                            continue;
                        }
                        if (text.length() > 0) text.append("\n");
                        text.append(photo.getUploadUrl());
                    }
                }
                if (allUploaded && text.length() != 0) {
                    userSession.shareText(activity, false, text.toString());
                    exitSelectionMode();
                } else {
                    f.a.a.e_2.g(activity, R.string.id_806, Toast.LENGTH_SHORT).show();
                }

            }
        });

        bottomBar.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAdapter.getSelectedCount() == 0) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.n14_2);
                builder.setPositiveButton(R.string.n15_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showProgress();
                        // The callback dismisses progress, leaves select mode, shows a toast and
                        // reloads, in that order, so the list is rebuilt only after the selection
                        // has been cleared.
                        BaseActivity.DoneCallback doneCallback = new BaseActivity.DoneCallback() {
                            @Override
                            public void onDone() {
                                dismissProgress();
                                exitSelectionMode();
                                f.a.a.e_2.k(activity, R.string.id_783, Toast.LENGTH_SHORT).show();
                                loadPhotos();
                            }
                        };
                        // The selection is read here, when the dialog button is pressed.
                        // exitSelectionMode clears it only later, inside the callback.
                        activity.deleteFiles(getSelectedPhotos(), "", "1", doneCallback);
                    }
                });
                builder.setNegativeButton(R.string.n16, null);
                builder.create().show();
            }
        });

        bottomBar.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAlbumIndex = -1;
                // albumNames is parallel to albums, so the index the dialog reports maps straight
                // to albums.get.
                String[] albumNames = new String[albums.size()];
                for (int i = 0; i < albums.size(); i++) {
                    Album album = albums.get(i);
                    if (album.id.equals("0")) {
                        albumNames[i] = getString(R.string.id_809);
                        // The album with id "0" is preselected only if nothing else was picked yet. A
                        // later match with the current album still overwrites it, so the current
                        // album wins.
                        if (selectedAlbumIndex == -1) selectedAlbumIndex = i;
                    } else {
                        albumNames[i] = album.title;
                        if (album.id.equals(currentAlbum.id))
                            selectedAlbumIndex = i;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.id_759);
                builder.setPositiveButton(R.string.id_769, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the index set last by the single-choice listener, or the default
                        // computed when the dialog opened if the user tapped nothing.
                        Album album = albums.get(selectedAlbumIndex);
                        // A file still uploading cannot be moved yet: getSelectedPhotos would delete
                        // it, so the move is refused with a toast and selection mode stays on.
                        for (int i = 0; i < photos.size(); i++) {
                            if (photoAdapter.selected.contains(i) && photos.get(i).uploading) {
                                f.a.a.e_2.g(activity, R.string.id_807, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        showProgress();
                        // The album with id "0" is sent as "main". Every other album is sent under
                        // its own id.
                        activity.deleteFiles(getSelectedPhotos(), album.id.equals("0") ? "main" : album.id, "", new BaseActivity.DoneCallback() {
                            @Override
                            public void onDone() {
                                dismissProgress();
                                exitSelectionMode();
                                f.a.a.e_2.k(activity, R.string.id_804, Toast.LENGTH_SHORT).show();
                                loadPhotos();
                            }
                        });
                    }
                });
                // The default index computed above is preset as the checked item.
                builder.setSingleChoiceItems(albumNames, selectedAlbumIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedAlbumIndex = which;
                    }
                });
                builder.show();
            }
        });

        bottomBar.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one item must be selected. Zero or two or more show a toast and stop.
                if (photoAdapter.getSelectedCount() != 1) {
                    f.a.a.e_2.g(activity, R.string.id_805, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loop scans every index, but with exactly one selected, only one index can
                // match.
                for (int i = 0; i < photos.size(); i++) {
                    if (photoAdapter.selected.contains(i)) {
                        MediaItem media = photos.get(i);
                        if (media.uploading) {
                            f.a.a.e_2.g(activity, R.string.id_807, Toast.LENGTH_SHORT).show();
                        } else {
                            // Opens ImageManager for the item's key and leaves select mode. An
                            // uploading item only gets a toast, and select mode stays on.
                            startActivity(new Intent(getActivity(), ImageManager.class).putExtra("key", media.key));
                            exitSelectionMode();
                        }
                    }
                }
            }
        });

        bottomBarHelper = new d.a.a.a.a(bottomBar);
        bottomBarHelper.c(false);

        // Reset each time the view is built, because the fragment's fields can outlive its view.
        selectMode = false;
        recyclerView = view.findViewById(R.id.GalleryRecyclerView);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(photoAdapter);

        // Range changes from drag selection update the adapter and then invalidate the menu, which
        // refreshes the title and bottom bar through onCreateOptionsMenu. b and p both notify the
        // adapter before returning its selected set.
        selectionHelper = new b_2(new b_2.b_3() {
            @Override
            public void a(int startIndex,
                          int endIndex, boolean isSelected, boolean calledFromOnStart) {
                photoAdapter.setRangeSelected(startIndex, endIndex, isSelected);
                photoAdapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public boolean b(int position) {
                photoAdapter.notifyDataSetChanged();
                return photoAdapter.getSelectedItems().contains(position);
            }

            @Override
            public HashSet<Integer> p() {
                photoAdapter.notifyDataSetChanged();
                return photoAdapter.getSelectedItems();
            }
        });
        // e receives the same viewMode here and again in applyViewMode just below.
        selectionHelper.e(viewMode);
        dragSelectListener = new a();
        dragSelectListener.t(selectionHelper);
        applyViewMode();
        // The listener is registered only after t has linked it to selectionHelper.
        recyclerView.addOnItemTouchListener(dragSelectListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                           @Override
                           public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                               // Image requests pause while the user drags and resume once
                               // scrolling is idle. SCROLL_STATE_SETTLING leaves them as they
                               // were.
                               if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                   photoAdapter.resumeRequests();
                               }
                               if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                   photoAdapter.pauseRequests();
                               }
                               super.onScrollStateChanged(recyclerView, newState);
                           }

                           @Override
                           public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                           }
                       }
        );

        // Exceptions from showProgress are ignored. Every outcome of loadPhotos calls
        // dismissProgress.
        try {
            showProgress();
        } catch (Exception ex) {
        }


        // onResume also calls loadPhotos, so the first display sends two requests. Each one clears
        // photos before refilling it.
        loadPhotos();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.select:
                // Entering select mode only sets the flag. The bottom bar appears once the menu
                // rebuild sees a selection.
                selectMode = true;
                getActivity().invalidateOptionsMenu();
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.cancle:
                exitSelectionMode();
                break;
            case R.id.add:
                pickImages();
                break;
            case R.id.selectAll:
                // Toggles between selecting everything and clearing everything, so pressing it
                // with all items selected empties the selection.
                if (photoAdapter.getSelectedCount() == photos.size()) {
                    photoAdapter.clearSelection();
                } else {
                    photoAdapter.selectAll();
                }
                photoAdapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        photoAdapter.notifyDataSetChanged();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back is consumed only in select mode. Otherwise false lets the activity
                        // handle it.
                        if (selectMode) {
                            exitSelectionMode();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        loadPhotos();
    }

    @Override
    public void onAlbumUpdate(String name) {
        super.onAlbumUpdate(name);
        // The name passed in is compared with the album id, not its title.
        if (name.equals(currentAlbum.id)) {
            loadPhotos();
        }
    }

    public void exitSelectionMode() {
        // Does nothing outside select mode. The bar is hidden only if it was shown, which keeps
        // the a call paired with an earlier d.
        if (selectMode) {
            if (bottomBarShown) {
                bottomBarHelper.a();
                bottomBarShown = false;
            }
            selectMode = false;
            photoAdapter.clearSelection();
            photoAdapter.notifyDataSetChanged();
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * This has a side effect. For a selected item that is still uploading, its local file is
     * deleted and the item is left out of the result. Callers only ever pass on items that are not
     * uploading; a move refuses a selection with an uploading item before it gets here.
     */
    ArrayList<MediaItem> getSelectedPhotos() {
        ArrayList<MediaItem> selectedPhotos = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            if (photoAdapter.selected.contains(i)) {
                MediaItem photo = photos.get(i);
                if (photo.uploading) {
                    photo.file.delete();
                } else {
                    selectedPhotos.add(photo);
                }
            }
        }
        return selectedPhotos;
    }

    public void loadPhotos() {
        // Asks the server for the files of the current album. The body is turned into an
        // ApiResult, whose message carries the file list.
        repository.listAlbumFiles(authHeader, pairParam("album", currentAlbum.id))
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                        dismissProgress();
                        f.a.a.e_2.c(getActivity(), R.string.n8, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> r) {
                        try {
                            ShareManager.ApiResult result = ShareManager.parseResponse(r);
                            if (result.success) {
                                // The list is cleared only on success. A failed call or an
                                // unsuccessful result leaves the previous items on screen.
                                photos.clear();
                                ArrayList<String> files;
                                // The album with id "0" lists every upload. Other albums list only
                                // the uploads in their own folder.
                                if (currentAlbum.id.equals("0")) {
                                    files = userSession.listUploads();
                                } else {
                                    files = userSession.listUploadsIn(currentAlbum.id);
                                }
                                // Local files are added first and server entries after them. With
                                // two local files and three server objects, indexes 0 and 1 are
                                // local and 2 to 4 come from the server.
                                for (int i = 0; i < files.size(); i++) {
                                    photos.add(new MediaItem(new File(files.get(i))));
                                }

                                // result.message must be JSON array text. If parsing fails, the
                                // catch below runs after photos was cleared and partly refilled,
                                // without notifying the adapter or updating emptyView.
                                JSONArray array = new JSONArray(result.message);
                                for (int i = 0; i < array.length(); i++) {
                                    photos.add(new MediaItem(array.getJSONObject(i)));
                                }

                                emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);

                                // The event fires only when the count is exactly 5, and the
                                // preference flag stops it from firing again on later loads.
                                if (photos.size() == 5 && prefs.getBoolean("pics_5_event", true)) {
                                    prefs.edit().putBoolean("pics_5_event", false).apply();
                                    logEvent("pics_5_event");
                                }
                                photoAdapter.notifyDataSetChanged();
                                dismissProgress();
                                // After 1500 ms, the image view of the grid's first child goes to
                                // MainActivity.loadPhotosSpot. An empty grid has no child at index
                                // 0, so the inner catch passes null. A host that is not a
                                // MainActivity fails the cast and is ignored by the outer catch.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            MainActivity activity = (MainActivity) getActivity();
                                            if(activity != null) {
                                                try {
                                                    activity.loadPhotosSpot(recyclerView.getChildAt(0).findViewById(R.id.image));
                                                } catch (Exception ex) {
                                                    activity.loadPhotosSpot(null);
                                                }
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                }, 1500);
                            } else {
                                dismissProgress();
                                f.a.a.e_2.c(getActivity(), R.string.n8, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // Parsing and JSON errors end up here with only a stack trace. No
                            // toast is shown.
                            dismissProgress();
                            ex.printStackTrace();
                        }
                    }
                });
    }

    public void updateBottomBar() {
        try {
            hasSelection = photoAdapter.getSelectedCount() > 0;
            if (hasSelection) {
                if (!bottomBarShown) {
                    bottomBarHelper.d(bottomBar);
                    bottomBarShown = true;
                }
            } else if (bottomBarShown) {
                bottomBarHelper.a();
                bottomBarShown = false;
            }
        } catch (Exception ex) {
        }
    }

    public void pickImages() {
        // On SDK 33 and later, READ_MEDIA_IMAGES is requested. Older versions request
        // READ_EXTERNAL_STORAGE. The picker is set up only after the permission is granted.
        activity.requestPermission(android.os.Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE, new AppActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                e.s.a.k_2 matisse = e.s.a.a.c(GalleryFragment2.this)
                        .a(e.s.a.b_2.ofAll(), false);
                matisse.k(R.style.Matisse_Zhihu);
                matisse.d(false);
                matisse.a(new GifSizeFilter(320, 320, 5242880));
                matisse.i(false);
                matisse.g(10);
                matisse.f(new e.s.a.l.b.b_2());
                matisse.b(true);
                matisse.c(new e.s.a.n.a.b_2(true, activity.getPackageName() + ".provider"));
                matisse.h(Integer.MAX_VALUE);
                matisse.j(1);
                matisse.l(0.85f);
                // The value 500 is the same request code that onActivityResult checks before it
                // handles the picked URIs.
                matisse.e(500);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is handled. Each picked URI is copied into the upload
        // folder for the current album's id, and then HideTask is started once for the whole
        // batch.
        if (requestCode == 500 && resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = e.s.a.a.f(data);
            for (Uri uri : uris) {
                userSession.copyToUploadDir(currentAlbum.id, uri);
            }
            getActivity().startService(new Intent(getActivity(), HideTask.class));
        }
    }
}
