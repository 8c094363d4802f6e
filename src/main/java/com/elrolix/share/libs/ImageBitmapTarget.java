/*
 * Target for the retry bitmap load of LoadImageRunnable. It reads scale and the image view from
 * the runnable's listener, scales the bitmap with BaseActivity.scaleBitmap when scale is nonzero,
 * and sets the result on the view.
 */
package com.elrolix.share.libs;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageBitmapTarget extends SimpleTarget<Bitmap> {
    final LoadImageRunnable runnable;
    ImageBitmapTarget(LoadImageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        int scale = runnable.listener.scale;
        // A scale of 0 shows the bitmap exactly as decoded.
        Bitmap bitmap = scale != 0 ? BaseActivity.scaleBitmap(resource, scale) : resource;
        runnable.listener.imageView.setImageBitmap(bitmap);
    }
}
