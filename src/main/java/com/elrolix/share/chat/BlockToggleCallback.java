package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

/**
 * Applies the toggle locally once updateBlockedList reports that it is done.
 */
class BlockToggleCallback implements BaseActivity.DoneCallback {
    final BlockClickListener listener;

    BlockToggleCallback(BlockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        // This must run before the test below, which reads the new state.
        listener.friend.isBlocked = !listener.friend.isBlocked;
        // A friend who was just blocked leaves the "fromFriendsList" view and a friend who was
        // just unblocked leaves the "fromBlockedList" view. The friend is removed, not the position
        // captured at bind time, which can be stale if the list changed since.
        if (listener.friend.isBlocked ? listener.adapter.source.equals("fromFriendsList") :listener.adapter.source.equals("fromBlockedList")) {
            listener.adapter.friends.remove(listener.friend);
            listener.adapter.notifyDataSetChanged();
        }
    }
}
