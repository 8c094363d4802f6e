package com.elrolix.share.chat;

import android.view.View;

/**
 * Flips the friend's blocked state by sending the opposite of isBlocked; the local flag changes
 * only when the callback runs.
 */
class BlockClickListener implements View.OnClickListener {
    final FriendAdapter2 adapter;
    final StoryItem friend;
    final int position;

    BlockClickListener(FriendAdapter2 adapter, StoryItem friend, int position) {
        this.adapter = adapter;
        this.friend = friend;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.updateBlockedList(true, "blockedList", friend.userId, !friend.isBlocked, new BlockToggleCallback(this));
    }
}
