/*
 * Confirms unfriending: the click posts a request whose form fields UnfriendRequest builds from
 * the same listener chain. On success the record is removed from the adapter's list, the list is
 * redrawn, and the friend's add_way field is set to others.
 */
package com.elrolix.share.chat;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;

import f.a.a.e_2;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

class UnfriendListener implements DialogInterface.OnClickListener {
    final FriendOptionsListener optionsListener;

    /**
     * Removal matches the record object, so it works even if the list shifted since the long
     * press; if the record is already gone, remove changes nothing but updateFriendField still
     * runs.
     */
    private void removeFriendItem(int position, ChatRecord record, String response) {
        this.optionsListener.longClickListener.adapter.friends.remove(record);
        this.optionsListener.longClickListener.adapter.notifyDataSetChanged();
        this.optionsListener.longClickListener.adapter.activity.updateFriendField(record.friendId, "add_way", "others");
    }

    UnfriendListener(FriendOptionsListener friendOptionsListener) {
        this.optionsListener = friendOptionsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = BaseActivity.BASE_URL + "messages_remove_all.php";
        final int position = this.optionsListener.longClickListener.position;
        final ChatRecord record = this.optionsListener.longClickListener.record;
        // The record and index are captured at click time; on failure nothing changes but the
        // error message.
        UnfriendRequest request = new UnfriendRequest(this, this.optionsListener.longClickListener.adapter.activity, Request.Method.POST, url, response -> removeFriendItem(position, record, response), error -> e_2.c(this.optionsListener.longClickListener.adapter.activity, R.string.n8, Toast.LENGTH_SHORT).show());
        Volley.newRequestQueue(this.optionsListener.longClickListener.adapter.activity).add(request);
    }
}
