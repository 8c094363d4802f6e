/*
 * Supplies the POST form body for the clear-messages call; everything else comes from TextRequest,
 * and the field values are read when Volley asks for params, not when the request is built.
 */
package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class ClearMessagesRequest extends TextRequest {
    final ClearMessagesListener listener;

    ClearMessagesRequest(ClearMessagesListener clearMessagesListener, BaseActivity baseActivity, int method, String url, Listener<String> responseListener, ErrorListener errorListener) {
        super(baseActivity, method, url, responseListener, errorListener);
        this.listener = clearMessagesListener;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // device carries the signed-in user's id from the activity's userSession.
        params.put("device", this.listener.optionsListener.longClickListener.adapter.activity.userSession.getUserId());
        // The friend is identified by the record's friendId, the same key the chat room uses.
        params.put("friend", this.listener.optionsListener.longClickListener.record.friendId);
        return params;
    }
}
