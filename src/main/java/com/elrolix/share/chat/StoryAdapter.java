/*
 * Feeds a RecyclerView whose adapter position 0 is an add tile and whose later positions each show
 * one story, so positions are offset by one. For example, three stories give four items, and
 * position 2 binds stories.get(1). The add tile asks for storage permission and opens a media
 * picker. The picked media returns through the activity to onActivityResult, which uploads it with
 * MediaBatchUploader while a loading indicator is shown. A story row either plays the story, opens
 * a chat, or lets the user choose between the two, depending on addWay, chatBefore and whether it
 * has views.
 */
package com.elrolix.share.chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;
import com.elrolix.share.libs.AppActivity;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.upload.MediaBatchUploader;

import e.s.a.a;
import e.s.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xute.storyview.StoryView;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    BaseActivity activity;
    ArrayList<StoryItem> stories;
    /**
     * Shared with the chat room, which opens the same picker through pickMedia; onActivityResult
     * acts only on results that carry this code.
     */
    public static int PICK_REQUEST_CODE = 100;

    public StoryAdapter(BaseActivity activity, ArrayList<StoryItem> stories, String source) {
        this.activity = activity;
        this.stories = stories;

        ShareManager shareManager = new ShareManager(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the add tile and 1 is a story row; onCreateViewHolder and
        // onBindViewHolder branch on these same two values.
        if (position == 0)
            return 0;

        return 1;
    }


    @Override
    public int getItemCount() {
        // One extra item for the add tile, so an empty story list still shows the tile.
        return stories.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Any viewType other than 0 gets the story layout.
        if (viewType == 0)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_story, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false);

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed; the
        // toString override only delegates.
        RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
            @NonNull
            @Override
            public String toString() {
                return super.toString();
            }
        };

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // holder.getItemViewType() is compared against the view type 0 from getItemViewType, so only the add
        // tile gets the picker listener.
        if (holder.getItemViewType() == 0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickMedia(activity);
                }
            });
        }
        else {
            // Subtracts one to skip the add tile at position 0.
            final StoryItem story = stories.get(position - 1);
            final ImageView vipImage = holder.itemView.findViewById(R.id.VIPimageView);
            final StoryView storyView = holder.itemView.findViewById(R.id.profileImage);
            final TextView nameText = holder.itemView.findViewById(R.id.name);

            storyView.setMainImage(story.avatarUrl);
            storyView.setActivityContext(activity);
            storyView.setImageUris(story.views);

            storyView.setOnTouchListener(null);
            // Returns true for every event, so the StoryView's own touch handling never runs; only
            // ACTION_UP is turned into a click on the row, which goes to the row's click listener
            // set below.
            storyView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        holder.itemView.performClick();
                    }
                    return true;
                }
            });


            // The addWay "me" marks the user's own story, and it throws if addWay is null.
            if (story.addWay.equals("me")) {
                nameText.setText(R.string.my_story);
            }
            else {
                nameText.setText(story.name);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (story.addWay.equals("me") || (story.chatBefore && !story.views.isEmpty())) { // own story, or one with views from a friend chatted with before
                        storyView.navigateToStoryPlayerPage();
                    }
                    else {

                        // With no views and no own story, the chat opens directly. For example,
                        // chatBefore true with empty views also lands here.
                        if (story.views.isEmpty()) { // if story have no view -> open chat
                            activity.startActivity(new Intent(activity, ChatRoom.class).putExtra("friendUid", story.userId));
                        }
                        else {
                            // The dialog index follows the order of these adds: 0 plays the story
                            // and 1 opens the chat, so reordering them swaps the actions.
                            ArrayList<String> list;
                            list = new ArrayList<String>();
                            list.add(activity.getString(R.string.show_story));
                            list.add(activity.getString(R.string.start_conversation));

                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any other index, such as a dismissal with no item chosen,
                                    // does nothing.
                                    if (which == 0)
                                        storyView.navigateToStoryPlayerPage();
                                    if (which == 1) {
                                        activity.startActivity(new Intent(activity, ChatRoom.class).putExtra("friendUid", story.userId));
                                    }

                                }

                            });
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                }
            });

            // Every story row hides the VIP image, whatever the story.
            vipImage.setVisibility(View.GONE);
        }
    }


    /** Opens the media picker of the add tile; the chat room opens it too. */
    static void pickMedia(BaseActivity activity) {
        // The picker is configured and started only from onGranted, so nothing opens unless that
        // callback runs.
        activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new AppActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                e.s.a.k_2 selection = a.b(activity).a(b_2.ofAll(), false);
                selection.k(R.style.Matisse_Zhihu);
                selection.d(false);
                // 5 MB size limit
                selection.a(new GifSizeFilter(320, 320, 5242880));
                selection.i(false);
                selection.g(10);
                selection.f(new e.s.a.l.b.b_2());
                selection.b(true);
                selection.c(new e.s.a.n.a.b_2(true, activity.getPackageName() + ".provider"));
                selection.h(Integer.MAX_VALUE);
                selection.j(1);
                selection.l(0.85f);
                // The result comes back to the activity under PICK_REQUEST_CODE: the strip's
                // activity forwards it to onActivityResult below, the chat room handles it itself.
                selection.e(PICK_REQUEST_CODE);

            }
        });
    }


    /**
     * Cancelled picks, or results with other request codes, are ignored and no loading indicator
     * is shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            activity.showLoading();

            // The picked URIs are uploaded together under the "stores" name in a single batch.
            List<Uri> picked = a.f(data);
            new MediaBatchUploader(activity, "stores",  picked, new MediaBatchUploader.BatchCallback() {
                @Override
                public void onComplete(ArrayList<HashMap<String, String>> urls) {
                    // Only the loading indicator is cleared when the batch completes; the returned
                    // url maps are not used here.
                    activity.hideLoading();
                }
            });

        }
    }


}
