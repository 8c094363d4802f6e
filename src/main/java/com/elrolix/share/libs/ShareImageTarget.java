/*
 * Bitmap target that shows a first bitmap in the image view, scaled unless scale is 0. It then
 * starts a second bitmap load of item.getImageUrl(520) with the placeholder and centerInside, and
 * ShareBitmapTarget receives that result and replaces the view's bitmap using the same scale rule.
 */
package com.elrolix.share.libs;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elrolix.share.media.MediaItem;

class ShareImageTarget extends SimpleTarget<Bitmap> {
    final BaseActivity activity;
    final int scale;
    final ImageView imageView;
    final MediaItem item;
    final int placeholderRes;

    ShareImageTarget(BaseActivity activity, int scale, ImageView imageView, MediaItem item, int placeholderRes) {
        this.activity = activity;
        this.scale = scale;
        this.imageView = imageView;
        this.item = item;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        if (scale == 0) {
            imageView.setImageBitmap(resource);
        } else {
            imageView.setImageBitmap(BaseActivity.scaleBitmap(resource, scale));
        }

        // The second load goes to a ShareBitmapTarget, not to this class, so receiving a resource
        // does not start an endless chain of loads.
        activity.imageLoader.asBitmap().load(item.getImageUrl(520))
                .apply(new RequestOptions().placeholder(placeholderRes).centerInside())
                .into(new ShareBitmapTarget(this));
    }
}
