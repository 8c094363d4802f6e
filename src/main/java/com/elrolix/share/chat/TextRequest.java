package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

import e.a.b.k_2;
import e.a.b.p_2;
import e.a.b.u;
import e.a.b.x.g_2;
import e.a.b.x.m_2;

import java.nio.charset.StandardCharsets;

/**
 * A string request that shows the activity's loading indicator when it is constructed and hides it
 * on either success or error. It then forwards the result to the caller's listener.
 */
public class TextRequest extends m_2 {
    public TextRequest(BaseActivity activity, int method, String url, final p_2.b_2<String> listener, final p_2.a errorListener) {
        super(method, url, new p_2.b_2<String>() {
            @Override
            public void b(String response) {
                if (activity != null)
                    activity.hideLoading();
                listener.b(response);
            }
        }, new p_2.a() {
            @Override
            public void a(u error) {
                if (activity != null)
                    activity.hideLoading();
                errorListener.a(error);
            }
        });
        // Loading is shown at construction time, not when the request is sent. A null activity
        // skips both the show and the hide.
        if (activity != null)
            activity.showLoading();
    }

    @Override
    protected p_2<String> L(k_2 response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response declares. Any
            // failure is returned as an error response instead of being thrown.
            return p_2.c(new String(response.a, StandardCharsets.UTF_8), g_2.e(response));
        } catch (Exception e1) {
            return p_2.a(new e.a.b.m_2(e1));
        }
    }
}
