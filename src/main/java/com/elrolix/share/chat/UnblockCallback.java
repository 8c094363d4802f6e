/*
 * Once unblocking completes, clears the record's isBlocked flag and redraws the list, so the row
 * icon hides and the menu offers blocking again.
 */
package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

class UnblockCallback implements BaseActivity.DoneCallback {
    final FriendOptionsListener optionsListener;

    UnblockCallback(FriendOptionsListener friendOptionsListener) {
        this.optionsListener = friendOptionsListener;
    }

    @Override
    public void onDone() {
        this.optionsListener.longClickListener.record.isBlocked = false;
        this.optionsListener.longClickListener.adapter.notifyDataSetChanged();
    }
}
