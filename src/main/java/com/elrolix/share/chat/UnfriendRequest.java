package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

import e.a.b.p_2.a;
import e.a.b.p_2.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Same parameters as the clear request, sent when a friend is removed.
 */
class UnfriendRequest extends TextRequest {
    final UnfriendListener listener;

    UnfriendRequest(UnfriendListener unfriendListener, BaseActivity baseActivity, int i, String str, b_2<String> responseListener, a errorListener) {
        super(baseActivity, i, str, responseListener, errorListener);
        this.listener = unfriendListener;
    }

    @Override
    protected Map<String, String> getParams() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("device", this.listener.optionsListener.longClickListener.adapter.activity.userSession.getDeviceId());
        // The friend key is the record's name, matching the other friend requests.
        hashMap.put("friend", this.listener.optionsListener.longClickListener.record.name);
        return hashMap;
    }
}
