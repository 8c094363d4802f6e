/*
 * Glide listener for drawable loads. On failure, it posts a LoadDrawableRunnable to the main
 * looper, and that runnable repeats the load with the stored item, request options, placeholder
 * and image view. Both callbacks return false, which leaves Glide's usual target handling in
 * place.
 */
package com.elrolix.share.libs;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elrolix.share.media.MediaItem;

class DrawableRequestListener implements RequestListener<Drawable> {
    final BaseActivity activity;
    final MediaItem item;
    final RequestOptions requestOptions;
    final int placeholderRes;
    final ImageView imageView;
    DrawableRequestListener(BaseActivity activity, MediaItem item, RequestOptions requestOptions, int placeholderRes, ImageView imageView) {
        this.activity = activity;
        this.item = item;
        this.requestOptions = requestOptions;
        this.placeholderRes = placeholderRes;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Posting defers the retry until this callback has returned. The request that
        // LoadDrawableRunnable builds attaches no listener, so a second failure is not retried.
        new Handler(activity.getMainLooper()).post(new LoadDrawableRunnable(this));
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
