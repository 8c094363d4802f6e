package com.elrolix.share.chat;

import android.content.DialogInterface;

import e.f.a.k.a;

class ColorPickedListener implements a {
    final FriendOptionsListener optionsListener;

    ColorPickedListener(FriendOptionsListener friendOptionsListener) {
        this.optionsListener = friendOptionsListener;
    }

    @Override
    public void a(DialogInterface dialog, int color, Integer[] allColors) {
        // Only the RGB bits are kept; e.g. 0xFF3366CC becomes "#3366CC".
        String colorHex = String.format("#%06X", color & 0xFFFFFF);
        // The chosen color is stored under the record's friendId in the friend field colorHex.
        this.optionsListener.longClickListener.adapter.activity.updateFriendField(this.optionsListener.longClickListener.record.friendId, "colorHex", colorHex);
    }
}
