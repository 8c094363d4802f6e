/*
 * Gets Glide's request manager for a context or a fragment activity and casts it to GlideRequests.
 * The cast only succeeds when Glide is set up to create GlideRequests managers.
 */
package com.elrolix.share.libs;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequests getRequests(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests getRequests(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
