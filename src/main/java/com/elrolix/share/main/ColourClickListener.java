package com.elrolix.share.main;

import android.view.View;

class ColourClickListener implements View.OnClickListener {
    final IconPickerListener.IconAdapter adapter;
    final int position;

    ColourClickListener(IconPickerListener.IconAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.picker.owner.selectedIcon = position;
        adapter.notifyDataSetChanged();
    }
}
