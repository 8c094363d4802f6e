/*
 * Finds a row's image, name, share, manage, delete, status and frame views and its share button
 * card once, at construction. Adapters can then set their contents and click handlers through
 * these fields on each bind. Any id missing from the inflated layout leaves its field null.
 */
package com.elrolix.share.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.share.R;

public class ShareViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView name;
    public ImageView share;
    public ImageView manage;
    public ImageView delete;
    public ImageView statue;
    public ImageView frame;
    public CardView buttonShare;


    public ShareViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image);
        name = itemView.findViewById(R.id.name);
        share = itemView.findViewById(R.id.share);
        manage = itemView.findViewById(R.id.manage);
        delete = itemView.findViewById(R.id.delete);
        statue = itemView.findViewById(R.id.statue);
        frame = itemView.findViewById(R.id.frame);
        buttonShare=itemView.findViewById(R.id.buttonShare);
    }
}
