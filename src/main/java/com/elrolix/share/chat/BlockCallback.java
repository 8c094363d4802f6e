package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

/**
 * Runs when blocking finishes; it sets the record's blocked flag, which the long-click menu
 * reads.
 */
class BlockCallback implements BaseActivity.DoneCallback {
    final FriendOptionsListener optionsListener;

    BlockCallback(FriendOptionsListener friendOptionsListener) {
        this.optionsListener = friendOptionsListener;
    }

    @Override
    public void onDone() {
        // Setting it to true makes the next menu show the unblock option.
        this.optionsListener.longClickListener.record.isBlocked = true;
        this.optionsListener.longClickListener.adapter.notifyDataSetChanged();
    }
}
