/*
 * Builds the POST body for the unfriend call, reading the user id and the long-pressed record's
 * friendId through the UnfriendListener chain when Volley asks for params; everything else comes
 * from TextRequest.
 */
package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class UnfriendRequest extends TextRequest {
    final UnfriendListener listener;

    UnfriendRequest(UnfriendListener unfriendListener, BaseActivity baseActivity, int method, String url, Listener<String> responseListener, ErrorListener errorListener) {
        super(baseActivity, method, url, responseListener, errorListener);
        this.listener = unfriendListener;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // device is the current user's id from the activity's userSession, the same field the
        // clear-messages request sends.
        params.put("device", this.listener.optionsListener.longClickListener.adapter.activity.userSession.getUserId());
        // The friend key is the record's friendId, matching the other friend requests.
        params.put("friend", this.listener.optionsListener.longClickListener.record.friendId);
        return params;
    }
}
