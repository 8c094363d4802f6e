/*
 * Wraps a Volley StringRequest so the given activity shows its loading indicator when the request
 * is built and hides it before the caller's success or error listener runs. Response bodies are
 * always decoded as UTF-8, instead of by the charset in the response headers, and keep Volley's
 * cache headers.
 */
package com.elrolix.share.chat;

import com.elrolix.share.libs.BaseActivity;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

public class TextRequest extends StringRequest {
    public TextRequest(BaseActivity activity, int method, String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hiding comes before the caller's listener, so the listener sees the loading
                // indicator already gone.
                if (activity != null)
                    activity.hideLoading();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity != null)
                    activity.hideLoading();
                errorListener.onErrorResponse(error);
            }
        });
        // activity may be null; then no indicator is shown or hidden, and the listeners still run.
        if (activity != null)
            activity.showLoading();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A decoding failure becomes a ParseError, which Volley delivers to the error listener
            // above.
            return Response.error(new com.android.volley.ParseError(e));
        }
    }
}
