package com.elrolix.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bob.dndgridview.b_2;

public class GridItemHolder extends b_2 {
    public ImageView thumbnail;
    public ImageView badge;
    public TextView title;
    public TextView subtitle;
    public View container;

    public GridItemHolder(int type) {
        super(type);
    }
}
