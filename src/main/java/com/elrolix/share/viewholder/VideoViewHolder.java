package com.elrolix.share.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.elrolix.share.R;

/**
 * Finds a video cell's rounded thumbnail, play icon and two container views once, at construction,
 * so binding code reads fields instead of searching the view tree; any missing id leaves its field
 * null.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView image;
    public ImageView videoPlay;
    public View container;
    public View container2;

    public VideoViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        videoPlay = itemView.findViewById(R.id.video_play);
        container = itemView.findViewById(R.id.container);
        container2 = itemView.findViewById(R.id.container2);
    }

}
