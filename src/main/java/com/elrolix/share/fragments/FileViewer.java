/*
 * Full-screen viewer that pages through a list of media items passed in the launching intent, with
 * a horizontal strip of thumbnails below the pager. The pager and the strip share currentItem:
 * swiping the pager or tapping a thumbnail updates it and redraws the strip so the current
 * thumbnail is drawn larger. Items with a linked video get an ExoPlayer per page, kept in players
 * by page position, paused on every page change and released when the page or the activity is
 * destroyed. When canShare is set, a popup menu offers delete and share, and pulling the layout
 * back finishes the activity with its transition.
 */
package com.elrolix.share.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.elrolix.share.R;
import com.elrolix.share.viewholder.VideoViewHolder;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.media.MediaItem;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ooo.oxo.library.widget.PullBackLayout;

/**
 * Acts as its own PullBackLayout callback; only a completed pull does anything.
 */
public class FileViewer extends BaseActivity implements PullBackLayout.Callback {

    /**
     * Items shown by both the pager and the thumbnail strip; a delete removes from this same list
     * before both adapters are rebuilt.
     */
    ArrayList<MediaItem> photos;
    ViewPager viewPager;
    ImagePagerAdapter adapter;
    ImageView moreButton;
    /**
     * Read from the intent and true by default; when false the more button stays hidden and gets
     * no menu.
     */
    boolean canShare;
    /**
     * Index shared by the pager and the strip; onBindViewHolder compares against it to size the
     * highlighted thumbnail, so it must be updated before the strip is notified.
     */
    int currentItem;
    /**
     * Set by the ImagePagerAdapter constructor and used for every page it inflates.
     */
    LayoutInflater inflater;
    RecyclerView thumbnailList;
    /**
     * Players for video pages, keyed by pager position; an entry exists only between
     * instantiateItem and destroyItem for that position.
     */
    HashMap<Integer, SimpleExoPlayer> players = new HashMap<>();

    /**
     * Converts with the system display density and truncates toward zero: at density 2.75, 60 dp
     * gives 165 px and 2 dp gives 5 px, since 5.5 is cut to 5.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onPull(float state) {

    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onPullCancel() {

    }

    @Override
    public void onPullComplete() {
        // Ends the activity, running the shared-element return transition if one was set up.
        supportFinishAfterTransition();
    }

    /**
     * Reads the strip's state before flipping it between visible and gone; the more button follows
     * the strip but stays gone whenever canShare is false, so it never shows on a screen that
     * cannot share.
     */
    public void toggleControls() {
        boolean visible = thumbnailList.getVisibility() == View.VISIBLE;
        thumbnailList.setVisibility(visible ? View.GONE : View.VISIBLE);
        moreButton.setVisibility((visible || !canShare) ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds both adapters from the list and moves the pager to currentItem; a delete calls this
     * again so the page count and thumbnails match the shorter list.
     */
    public void setPhotos(ArrayList<MediaItem> photos) {
        adapter = new ImagePagerAdapter(this, photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        // Inside this adapter, photos is the method parameter, which shadows the field, so it
        // binds to whichever list was passed in.
        thumbnailList.setAdapter(new RecyclerView.Adapter<VideoViewHolder>() {
            @NonNull
            @Override
            public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new VideoViewHolder(getLayoutInflater().inflate(R.layout.item_file_small, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {
                MediaItem item = photos.get(position);
                ((RecyclerView.LayoutParams) holder.container.getLayoutParams()).width = dpToPx(position == currentItem ? 100 : 60);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container2.getLayoutParams();
                int margin = position == currentItem ? 0 : dpToPx(2);
                params.setMargins(margin, margin, margin, margin);
                // Uploading items are built from a local file and leave linkedVideo unset, so
                // testing this first keeps the isEmpty call below from running on them.
                if (item.uploading) {
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    holder.videoPlay.setImageResource(R.drawable.ic_baseline_sync_24);
                    imageLoader.load(item.file).placeholder(R.drawable.album_placeholder).into(holder.image);
                } else {
                    // The play badge appears only when the item has a linked video.
                    holder.videoPlay.setVisibility(item.linkedVideo.isEmpty() ? View.GONE : View.VISIBLE);
                    holder.videoPlay.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
                    loadImageInto(item, holder.image, null, R.drawable.album_placeholder);
                }
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time; any data-change notify rebinds
                        // the holder and refreshes it.
                        selectPage(position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
    }

    /**
     * Moves both views to the position and notifies both adapters, so the thumbnail sizes computed
     * in onBindViewHolder follow the new currentItem.
     */
    public void selectPage(int position) {
        currentItem = position;
        viewPager.setCurrentItem(position);
        adapter.notifyDataSetChanged();
        thumbnailList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_viewer);
        Intent intent = getIntent();
        // Extras: photos is the serialized item list, currentItem defaults to 0 and canShare
        // defaults to true.
        photos = (ArrayList<MediaItem>) intent.getSerializableExtra("photos");
        currentItem = intent.getIntExtra("currentItem", 0);
        canShare = intent.getBooleanExtra("canShare", true);
        viewPager = this.findViewById(R.id.viewPager);
        moreButton = findViewById(R.id.swipeRefreshLayout);
        PullBackLayout layout = findViewById(R.id.puller);
        layout.setCallback(this);

        thumbnailList = findViewById(R.id.RecyclerView);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Runs after onCreate has returned, when setPhotos below has already attached the
        // thumbnail adapter; it reads currentItem at that moment.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbnailList.scrollToPosition(currentItem);
            }
        }, 200);


        setPhotos(photos);

        // Handles page changes made by swiping; thumbnail taps go through selectPage instead.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pauses every live player rather than only the one on the page that was left.
                for (Map.Entry<Integer, SimpleExoPlayer> entry : players.entrySet()) {
                    entry.getValue().setPlayWhenReady(false);
                }
                // Updated before the notify so the rebound strip highlights the new page, then the
                // strip scrolls to bring that thumbnail into view.
                currentItem = position;
                thumbnailList.getAdapter().notifyDataSetChanged();

                thumbnailList.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (canShare) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(FileViewer.this, moreButton);
                    popup.getMenuInflater().inflate(R.menu.photo_viewer, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The position is read from the pager when an entry is tapped, not
                            // when the menu opened.
                            int position = viewPager.getCurrentItem();
                            MediaItem current = photos.get(position);
                            if (item.getItemId() == R.id.delete) {
                                showDeleteConfirm(current.key, new DoneCallback() {
                                    @Override
                                    public void onDone() {
                                        // Removes the entry at the pager's index once the deletion
                                        // completes; an empty list closes the screen instead of
                                        // showing an empty pager.
                                        photos.remove(viewPager.getCurrentItem());
                                        if (photos.size() == 0) {
                                            finish();
                                        } else {
                                            setPhotos(photos);
                                            // When the removed item was the last one, fall back to the previous one
                                            try {
                                                // With three items and index 2 deleted, two remain,
                                                // so get(2) throws IndexOutOfBoundsException and the
                                                // catch selects index 1; nextOne serves only as the
                                                // bounds test.
                                                MediaItem nextOne = photos.get(currentItem);
                                                selectPage(currentItem);
                                            } catch (Exception e) {
                                                MediaItem nextOne = photos.get(currentItem - 1);
                                                selectPage(currentItem - 1);
                                            }
                                        }
                                    }
                                });
                            }
                            // The share entry shares the item's upload url.
                            if (item.getItemId() == R.id.share) {
                                current.share(FileViewer.this);
                            }

                            return true;
                        }
                    });
                    popup.show();
                }
            });
        } else {
            // With sharing off there is no menu at all, so the button is hidden from the start.
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Every player is released when the screen closes, so no video goes on playing after it.
        for (SimpleExoPlayer player : players.values()) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Builds one page per position on demand and ties each video player's lifetime to its page.
     */
    class ImagePagerAdapter extends PagerAdapter {
        ArrayList<MediaItem> items;

        public ImagePagerAdapter(Context context, ArrayList<MediaItem> photos) {
            this.items = photos;
            // Sets the activity's inflater field rather than one of its own, so instantiateItem
            // depends on this constructor having run.
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page shows one of three things: a local file being uploaded, a still photo, or
            // a video player with a spinner over it.
            MediaItem image = items.get(position);
            View itemView = inflater.inflate(R.layout.item_file_large, container, false);
            View progress = itemView.findViewById(R.id.progress);
            ImageView imageView = itemView.findViewById(R.id.image);
            SimpleExoPlayerView exoplayer = itemView.findViewById(R.id.exoplayer);
            if (image.uploading) {
                progress.setVisibility(View.GONE);
                exoplayer.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageLoader.load(image.file)
                        .placeholder(R.drawable.album_placeholder)
                        .into(imageView);
            } else {
                if (image.linkedVideo.isEmpty()) {
                    progress.setVisibility(View.GONE);
                    exoplayer.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    loadPhotoWithPlaceholder(image, imageView, 0, R.drawable.album_placeholder);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    exoplayer.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Bound to the calling thread's looper, which is the main thread for pager
                    // callbacks, so media-source events arrive there.
                    Handler mainHandler = new Handler();
                    // Adaptive track selection is driven by a bandwidth meter, with default load
                    // control and renderers.
                    com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
                    com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                            new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
                    com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                            new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
                    com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
                    SimpleExoPlayer player =
                            com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(new com.google.android.exoplayer2.DefaultRenderersFactory(FileViewer.this), trackSelector, loadControl);
                    // destroyItem releases the player and removes its entry, so a later page at the
                    // same position never leaves an earlier player unreleased.
                    players.put(position, player);
                    player.addListener(new Player.EventListener() {
                        @Override
                        public void onTimelineChanged(Timeline timeline, Object manifest) {
                            // The spinner is hidden once the timeline arrives; nothing here sets
                            // the player to play before that.
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                        }

                        @Override
                        public void onPositionDiscontinuity(int reason) {

                        }

                        @Override
                        public void onSeekProcessed() {

                        }

                        @Override
                        public void onLoadingChanged(boolean isLoading) {

                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {

                        }

                        @Override
                        public void onRepeatModeChanged(int repeatMode) {

                        }
                    });


                    // Absolute links are used as given; other values are resolved by
                    // MediaItem.getLinkedVideoUrl.
                    Uri videoURI = Uri.parse(image.getLinkedVideoUrl());
                    // The user agent is built from the app's package name, connect and read
                    // timeouts are both 8000 ms, and redirects between http and https are
                    // followed.
                    DefaultHttpDataSourceFactory httpFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(FileViewer.this, getApplicationContext().getApplicationInfo().packageName), null,
                            8000,
                            8000, true);
                    // Wraps the HTTP factory so that non-network URIs, such as local files, can
                    // also be opened.
                    com.google.android.exoplayer2.upstream.DefaultDataSourceFactory dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(FileViewer.this, null, httpFactory);
                    ExtractorMediaSource videoSource = new ExtractorMediaSource(videoURI,
                            dataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), mainHandler, new ExtractorMediaSource.EventListener() {
                        @Override
                        public void onLoadError(IOException error) {

                        }
                    });

                    player.prepare(videoSource);
                    // Attaching the player gives it the view's surface and built-in playback
                    // controls.
                    exoplayer.setPlayer(player);


                }
            }

            // Tapping anywhere on the page shows or hides the thumbnail strip and the more button.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleControls();
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's root view must be a FrameLayout for this cast to hold.
            container.removeView((FrameLayout) object);
            // The entry is removed before release so onPageSelected never reaches a released
            // player; photo pages have no entry, so the null check skips them.
            SimpleExoPlayer player = players.remove(position);
            if (player != null) player.release();
        }
    }
}
