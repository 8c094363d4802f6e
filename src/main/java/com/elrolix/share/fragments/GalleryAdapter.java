/*
 * Backs a photo grid with a list of media items and tracks which rows are selected, keyed by
 * adapter position rather than by item. Binding picks the thumbnail source and overlay icons from
 * each item's upload and video state and from the owning fragment's selectMode flag. A tap either
 * toggles selection or opens FileViewer with the whole list, and a long press switches the
 * fragment into select mode. Glide loads go through one RequestManager taken from the activity, so
 * pause and resume act on every thumbnail load this manager issued.
 */
package com.elrolix.share.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.media.MediaItem;
import com.elrolix.share.viewholder.ImageViewHolder;

import java.util.ArrayList;
import java.util.HashSet;

public class GalleryAdapter extends RecyclerView.Adapter<ImageViewHolder>
{

    BaseActivity activity;
    GalleryFragment2 fragment;
    ArrayList<MediaItem> items;
    com.bumptech.glide.RequestManager glide;
    /**
     * Holds adapter positions, not items, so it stays meaningful only while items keeps its order
     * and length.
     */
    HashSet<Integer> selected;

    public GalleryAdapter(BaseActivity activity, GalleryFragment2 fragment, ArrayList<MediaItem> items)
    {
        this.activity=activity;
        this.fragment=fragment;
        glide=activity.imageLoader;
        selected=new HashSet<Integer>();
        this.items=items;
    }
    public int getSelectedCount()
    {
        return selected.size();
    }
    /**
     * Returns the live set, so a caller that changes it alters the selection without any redraw
     * being requested.
     */
    public HashSet<Integer> getSelectedItems()
    {
        return selected;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position)
    {
        MediaItem item=items.get(position);

        holder.itemView.setTag(position);
        holder.setIsRecyclable(true);

        boolean isSelected=selected.contains(position);

        // Items still uploading are loaded straight from their file with no size override. All
        // other items go through the activity loader at 200x200 center-cropped.
        if(item.uploading)
        {
            glide.load(item.file).placeholder(R.drawable.album_placeholder).into(holder.image);
        }
        else
        {
            activity.loadImageInto(
                    item,
                    holder.image,
                    new com.bumptech.glide.request.RequestOptions().override(200,200).centerCrop(),
                    R.drawable.album_placeholder
            );
        }

        // The container is shown for selected positions in both modes. Only in select mode is the
        // mark image switched between the filled and the transparent drawable.
        if(fragment.selectMode)
        {
            holder.container.setVisibility(isSelected? View.VISIBLE:View.GONE);
            holder.selectedMark.setImageResource(isSelected? R.drawable.markb: R.drawable.markb_trans3);
        }
        else
        {
            holder.container.setVisibility(isSelected? View.VISIBLE:View.GONE);
        }
        if(item.uploading)
        {
            holder.videoPlay.setVisibility(View.VISIBLE);
            holder.videoPlay.setImageResource(R.drawable.ic_baseline_sync_24);
        }
        else
        {
            // A non-uploading item shows the play icon only when linkedVideo is non-empty.
            holder.videoPlay.setVisibility(item.linkedVideo.isEmpty()?View.GONE:View.VISIBLE);
            holder.videoPlay.setImageResource(R.drawable.ic_player_play);
        }

        // The mark's visibility follows selectMode alone, so outside select mode it stays hidden
        // even on selected rows.
        holder.selectedMark.setVisibility(fragment.selectMode? View.VISIBLE:View.GONE);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(activity).inflate(R.layout.item_gallery, parent, false);
        ImageViewHolder viewHolder=new ImageViewHolder(v);
        viewHolder.setListener(new ImageViewHolder.ItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if(fragment.selectMode)
                {
                    toggleSelection(position);
                }
                else
                {
                    activity.startActivity(
                            new Intent(activity, FileViewer.class)
                                    .putExtra("photos",items)
                                    .putExtra("currentItem",position)
                    );
                }
                // Both branches then redraw every row and ask the activity to rebuild its options
                // menu.
                notifyDataSetChanged();
                activity.invalidateOptionsMenu();
            }
            @Override
            public boolean onItemLongClick(View view, int position)
            {
                fragment.selectMode=true;
                fragment.dragSelectListener.p(position);
                activity.invalidateOptionsMenu();
                notifyDataSetChanged();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void clearSelection()
    {
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll()
    {
        for(int i=0;i<items.size();i++)
        {
            selected.add(i);
        }
        notifyDataSetChanged();
    }

    /**
     * Both ends are inclusive and start must not exceed end. For example, start 3 and end 5
     * changes positions 3, 4 and 5 and notifies a range starting at 3 with count 3.
     */
    public void setRangeSelected(int start,int end,boolean select)
    {
        for(int i=start;i<=end;i++)
        {
            if(select)
                selected.add(i);
            else
                selected.remove(i);
        }
        notifyItemRangeChanged(
                start,
                end-start+1
        );
    }

    @Override
    public void onViewRecycled(ImageViewHolder holder)
    {
        super.onViewRecycled(holder);
    }

    public void toggleSelection(int pos)
    {
        // HashSet has only remove(Object), so the int is boxed and removed by value, not by index.
        if(selected.contains(pos))
            selected.remove(pos);
        else
            selected.add(pos);
        notifyItemChanged(pos);
    }

    void pauseRequests()
    {
        glide.pauseRequests();
    }

    void resumeRequests()
    {
        glide.resumeRequests();
    }
}
