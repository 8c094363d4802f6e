/*
 * Confirms clearing a friend's messages: the click posts a request to messages_remove_all.php, and
 * ClearMessagesRequest reads its form fields back through this listener's optionsListener chain.
 * On success the long-pressed record is dropped from the adapter's shared list and the list is
 * redrawn. A new request queue is created from the activity on each confirm.
 */
package com.elrolix.share.chat;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import f.a.a.e_2;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearMessagesListener implements DialogInterface.OnClickListener {
    /**
     * Link back to the menu listener, through which the adapter, activity and long-pressed record
     * are reached.
     */
    final FriendOptionsListener optionsListener;

    /**
     * The server response is unused; the long-pressed record is removed once the request succeeds.
     */
    private void removeItem(int position, String response) {
        this.optionsListener.longClickListener.adapter.friends.remove(this.optionsListener.longClickListener.record);
        this.optionsListener.longClickListener.adapter.notifyDataSetChanged();
    }

    ClearMessagesListener(FriendOptionsListener friendOptionsListener) {
        this.optionsListener = friendOptionsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = BaseActivity.BASE_URL + "messages_remove_all.php";
        final int position = this.optionsListener.longClickListener.position;
        // An error leaves the list as it was and says so.
        ClearMessagesRequest request = new ClearMessagesRequest(this, this.optionsListener.longClickListener.adapter.activity, Request.Method.POST, url, response -> removeItem(position, response), error -> e_2.c(this.optionsListener.longClickListener.adapter.activity, R.string.n8, Toast.LENGTH_SHORT).show());
        Volley.newRequestQueue(this.optionsListener.longClickListener.adapter.activity).add(request);
    }
}
