/*
 * Click handler for one icon row: it stores its position as selectedIcon on the adapter's picker
 * settings, then refreshes that adapter.
 */
package com.elrolix.share.main;

import android.view.View;

class ColourClickListener implements View.OnClickListener {
    final IconAdapter adapter;
    final int position;

    ColourClickListener(IconAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.picker.settings.selectedIcon = position;
        adapter.notifyDataSetChanged();
    }
}
