/*
 * Glide listener for bitmap loads. When a load fails, it posts a LoadImageRunnable to the main
 * looper, and that runnable repeats the load with the item, placeholder, scale and image view
 * stored here. Both callbacks return false, so Glide still does its usual target handling for the
 * failed or ready resource.
 */
package com.elrolix.share.libs;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrolix.share.media.MediaItem;

class BitmapRequestListener implements RequestListener<Bitmap> {

    final BaseActivity activity;
    final MediaItem item;
    final int placeholderRes;
    final int scale;
    final ImageView imageView;
    BitmapRequestListener(BaseActivity activity, MediaItem item, int placeholderRes, int scale, ImageView imageView) {
        this.activity = activity;
        this.item = item;
        this.placeholderRes = placeholderRes;
        this.scale = scale;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // The post defers the retry until after this callback returns. The retry request has no
        // listener attached, so if it fails too, nothing retries it again.
        new Handler(activity.getMainLooper()).post(new LoadImageRunnable(this));
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
