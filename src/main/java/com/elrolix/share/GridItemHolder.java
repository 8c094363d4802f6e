/*
 * Holds the views of one grid cell, such as thumbnail, badge, count and title, together with the
 * cell position passed to PositionTag.
 */
package com.elrolix.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bob.dndgridview.PositionTag;

public class GridItemHolder extends PositionTag {
    public ImageView thumbnail;
    public ImageView badge;
    public TextView count;
    public TextView title;
    public View container;

    public GridItemHolder(int position) {
        super(position);
    }
}
