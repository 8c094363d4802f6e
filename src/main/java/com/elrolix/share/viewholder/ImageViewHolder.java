/*
 * Holds the frame, selection mark, image and video play icon of a grid cell, and registers the
 * holder itself as the click and long-click handler of the whole item view.
 */
package com.elrolix.share.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;

/**
 * A single holder forwards both tap and long press to an optional listener along with the holder
 * position from getAdapterPosition().
 */
public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public View container;
    public ImageView selectedMark;
    public ImageView image;
    public ImageView videoPlay;

    /**
     * Until one is set, taps are ignored and long presses return false, so the long press is not
     * consumed.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener{
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
    }


    public ImageViewHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.imageFrame);
        selectedMark = itemView.findViewById(R.id.selected);
        image = itemView.findViewById(R.id.image);
        videoPlay = itemView.findViewById(R.id.video_play);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed
        // or an adapter update is pending, and that value is passed on unchanged.
        if (listener != null)
            listener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null)
            return listener.onItemLongClick(view, getAdapterPosition());
        return false;
    }

}
