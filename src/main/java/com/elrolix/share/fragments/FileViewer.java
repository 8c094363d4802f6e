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

import e.h.b.b.a0;
import e.h.b.b.g_2;
import e.h.b.b.h0.d_2;
import e.h.b.b.h0.m_2;
import e.h.b.b.k0.o_2;
import e.h.b.b.l0.v;
import e.h.b.b.t;
import e.h.b.b.u;
import e.h.b.b.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ooo.oxo.library.widget.PullBackLayout;

/**
 * Full-screen pager over media items with a thumbnail strip; pulling the layout back closes the
 * screen.
 */
public class FileViewer extends BaseActivity implements PullBackLayout.b_2 {

    ArrayList<MediaItem> photos;
    ViewPager viewPager;
    ImagePagerAdapter adapter;
    ImageView moreButton;
    boolean canShare;
    int currentItem;
    LayoutInflater inflater;
    RecyclerView thumbnailList;
    HashMap<Integer, z> players = new HashMap<>();

    /**
     * Uses the system display density, e.g. 60 dp at density 2.0 gives 120 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void g(float state) {

    }

    @Override
    public void A() {

    }

    @Override
    public void s() {

    }

    @Override
    public void w() {
        o0();
    }

    /**
     * Hides or shows both controls together; the more button stays hidden whenever sharing is off.
     */
    public void toggleControls() {
        boolean value = thumbnailList.getVisibility() == View.VISIBLE;
        thumbnailList.setVisibility(value ? View.GONE : View.VISIBLE);
        moreButton.setVisibility((value || !canShare) ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds both adapters, so it is called again after an item is removed to refresh positions.
     */
    public void setPhotos(ArrayList<MediaItem> photos) {
        adapter = new ImagePagerAdapter(this, photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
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
                if (item.uploading) {
                    holder.videoPlay.setVisibility(View.VISIBLE);
                    holder.videoPlay.setImageResource(R.drawable.ic_baseline_sync_24);
                    imageLoader.s(item.file).c0(R.drawable.album_placeholder).into(holder.image);
                } else {
                    // Only items with a linked video show the play icon; items still uploading
                    // show a sync icon instead.
                    holder.videoPlay.setVisibility(item.linkedVideo.isEmpty() ? View.GONE : View.VISIBLE);
                    holder.videoPlay.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
                    loadImageInto(item, holder.image, null, R.drawable.album_placeholder);
                }
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * Keeps the pager, the current index and the thumbnail highlight in step; both adapters are
     * refreshed so the widths and margins follow the new index.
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
        Intent i = getIntent();
        // The items travel as a serialized list, which is why MediaItem is Serializable; its json
        // field is transient and so absent after this step.
        photos = (ArrayList<MediaItem>) i.getSerializableExtra("photos");
        currentItem = i.getIntExtra("currentItem", 0);
        canShare = i.getBooleanExtra("canShare", true);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);
        moreButton = (ImageView) findViewById(R.id.swipeRefreshLayout);
        PullBackLayout layout = (PullBackLayout) findViewById(R.id.puller);
        layout.setCallback(this);

        thumbnailList = findViewById(R.id.RecyclerView);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        Handler handler = new Handler(getMainLooper());
        // Scrolling the strip is delayed so it happens after the list has been laid out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thumbnailList.i1(currentItem);
            }
        }, 200);


        setPhotos(photos);

        viewPager.b(new ViewPager.OnPageChangeListener() {
            @Override
            public void Q(int position) {
                // Every created player is paused on a page change, so a video left behind does not
                // keep playing.
                for (Map.Entry<Integer, z> entry : players.entrySet()) {
                    entry.getValue().l(false);
                }
                currentItem = position;
                thumbnailList.getAdapter().notifyDataSetChanged();

                // Scrolls the strip so the newly selected thumbnail is in view.
                thumbnailList.q1(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void M(int state) {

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
                            int position = viewPager.getCurrentItem();
                            MediaItem current = photos.get(position);
                            if (item.getItemId() == R.id.delete) {
                                showDeleteConfirm(current.key, new DoneCallback() {
                                    @Override
                                    public void onDone() {
                                        // Removes the item at the pager's position, which is the
                                        // one the delete was confirmed for.
                                        photos.remove(viewPager.getCurrentItem());
                                        if (photos.size() == 0) {
                                            finish();
                                        } else {
                                            setPhotos(photos);
                                            // When the removed item was the last one, fall back to the previous one
                                            try {
                                                // If the removed item was last, currentItem now
                                                // equals the list size and get throws, so the catch
                                                // moves one step back.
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
                            // The share entry calls delete, which in MediaItem passes to
                            // deleteFile and so shares the upload url.
                            if (item.getItemId() == R.id.share) {
                                current.delete(FileViewer.this);
                            }

                            return true;
                        }
                    });
                    popup.d();
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one page per item; the returned view itself is the page object, which
     * isViewFromObject and destroyItem rely on.
     */
    class ImagePagerAdapter extends PagerAdapter {
        ArrayList<MediaItem> items;

        public ImagePagerAdapter(Context context, ArrayList<MediaItem> photos) {
            this.items = photos;
            // Sets the activity's shared inflater used by instantiateItem.
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((FrameLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MediaItem image = items.get(position);
            View itemView = inflater.inflate(R.layout.item_file_large, container, false);
            View progress = itemView.findViewById(R.id.progress);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            SimpleExoPlayerView exoplayer = (SimpleExoPlayerView) itemView.findViewById(R.id.exoplayer);
            if (image.uploading) {
                progress.setVisibility(View.GONE);
                exoplayer.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageLoader.s(image.file)
                        .c0(R.drawable.album_placeholder)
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
                    // Video pages get their own player, stored by position so page changes can
                    // pause it.
                    Handler mainHandler = new Handler();
                    e.h.b.b.k0.k_2 bandwidthMeter = new e.h.b.b.k0.k_2();
                    e.h.b.b.j0.a.a_2 videoTrackSelectionFactory =
                            new e.h.b.b.j0.a.a_2(bandwidthMeter);
                    e.h.b.b.j0.c_2 trackSelector =
                            new e.h.b.b.j0.c_2(videoTrackSelectionFactory);
                    e.h.b.b.e_2 loadControl = new e.h.b.b.e_2();
                    z player =
                            e.h.b.b.i_2.a(new e.h.b.b.f_2(FileViewer.this), trackSelector, loadControl);
                    // A later page at the same position replaces the map entry, leaving the
                    // earlier player unreferenced here.
                    players.put(position, player);
                    player.i(new u.b_2() {
                        @Override
                        public void v(a0 timeline, Object manifest) {
                            // The spinner is hidden only once the timeline arrives while the
                            // player reports it will play.
                            if (exoplayer.getPlayer().h()) {
                                progress.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void t(m_2 trackGroups, e.h.b.b.j0.g_2 trackSelections) {

                        }

                        @Override
                        public void m(boolean playWhenReady, int playbackState) {

                        }

                        @Override
                        public void u(t error) {

                        }

                        @Override
                        public void c(int reason) {

                        }

                        @Override
                        public void g() {

                        }

                        @Override
                        public void l(boolean isLoading) {

                        }

                        @Override
                        public void a(boolean shuffleModeEnabled) {

                        }

                        @Override
                        public void f(g_2 error) {

                        }

                        @Override
                        public void C0(int repeatMode) {

                        }
                    });


                    Uri videoURI = Uri.parse(image.getLinkedVideoUrl());
                    // HTTP source with 8000 ms connect and read timeouts; the final true argument
                    // is passed to the factory as given.
                    o_2 httpFactory = new o_2(v.r(FileViewer.this, getApplicationContext().getApplicationInfo().packageName), null,
                            8000,
                            8000, true);
                    e.h.b.b.k0.m_2 dataSourceFactory1 = new e.h.b.b.k0.m_2(FileViewer.this, null, httpFactory);
                    d_2 videoSource = new d_2(videoURI,
                            dataSourceFactory1, new e.h.b.b.e0.c_2(), mainHandler, new d_2.a() {
                        @Override
                        public void a(IOException error) {

                        }
                    });

                    // The source is prepared before the player is attached to the view.
                    player.q(videoSource);
                    exoplayer.setPlayer(player);


                }
            }

            // Tapping a page toggles the thumbnail strip and more button.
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
            container.removeView((FrameLayout) object);
        }
    }
}
