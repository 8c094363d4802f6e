package com.elrolix.share.chat;

import android.content.DialogInterface;

import e.f.a.k.a;

class ColorPickedListener implements a {
    final FriendOptionsListener optionsListener;

    ColorPickedListener(FriendOptionsListener friendOptionsListener) {
        this.optionsListener = friendOptionsListener;
    }

    @Override
    public void a(DialogInterface dialogInterface, int i, Integer[] numArr) {
        // Only the RGB bits are kept; e.g. 0xFF3366CC becomes "#3366CC".
        String str = String.format("#%06X", i & 0xFFFFFF);
        // The chosen color is stored under the record's friendId in the friend field colorHex.
        this.optionsListener.longClickListener.adapter.activity.updateFriendField(this.optionsListener.longClickListener.record.friendId, "colorHex", str);
    }
}
