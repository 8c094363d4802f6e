package com.elrolix.share.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;

/**
 * Finds the title text and image views of a heading row once, at construction; a field is null if
 * the layout lacks that id.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView image;


    public TitleViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        image = itemView.findViewById(R.id.image);

    }

}
