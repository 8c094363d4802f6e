/*
 * Finds the color, mark and circle image views of a row once, when the holder is created, so code
 * binding this holder reads the fields instead of searching the view tree on every bind; a field
 * is null if the inflated layout lacks that id.
 */
package com.elrolix.share.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ColorViewHolder extends RecyclerView.ViewHolder {

    public ImageView colorView;
    public ImageView markView;
    public CircleImageView circleImage;

    public ColorViewHolder(@NonNull View itemView) {
        super(itemView);
        colorView = itemView.findViewById(R.id.color);
        markView = itemView.findViewById(R.id.mark);
        circleImage = itemView.findViewById(R.id.CircleImageView);
    }
}
