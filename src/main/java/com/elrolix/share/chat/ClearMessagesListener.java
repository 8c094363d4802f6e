package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;

import android.content.DialogInterface;

class ClearMessagesListener implements DialogInterface.OnClickListener {
    final FriendOptionsListener optionsListener;

    /**
     * The server response is unused; the row at the captured index is removed once the request
     * succeeds.
     */
    private void removeItem(int i, String str) {
        this.optionsListener.longClickListener.adapter.friends.remove(i);
        this.optionsListener.longClickListener.adapter.notifyDataSetChanged();
    }

    ClearMessagesListener(FriendOptionsListener friendOptionsListener) {
        this.optionsListener = friendOptionsListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String url = BaseActivity.BASE_URL + "messages_remove_all.php";
        // The position is read before sending, so a list that changes before the reply can make
        // this index point to a different row.
        final int i2 = this.optionsListener.longClickListener.position;
        // Method 1 sends a POST; errors are dropped, which leaves the list as it was.
        ClearMessagesRequest request = new ClearMessagesRequest(this, this.optionsListener.longClickListener.adapter.activity, 1, url, (Listener<String>) response -> removeItem(i2, response), error -> {});
        Volley.newRequestQueue(this.optionsListener.longClickListener.adapter.activity).add(request);
    }
}
