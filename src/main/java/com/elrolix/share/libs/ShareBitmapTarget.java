/*
 * Final target of the second load started by ShareImageTarget. It applies the outer target's scale
 * when nonzero and replaces the bitmap that target had already set on the image view.
 */
package com.elrolix.share.libs;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ShareBitmapTarget extends SimpleTarget<Bitmap> {
    final ShareImageTarget target;

    ShareBitmapTarget(ShareImageTarget target) {
        this.target = target;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        int scale = target.scale;
        Bitmap bitmap = scale != 0 ? BaseActivity.scaleBitmap(resource, scale) : resource;
        target.imageView.setImageBitmap(bitmap);
    }
}
