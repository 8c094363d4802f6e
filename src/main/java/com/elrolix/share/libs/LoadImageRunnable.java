/*
 * Main-thread retry of a failed bitmap load. It requests item.getImageUrl(520) as a bitmap and
 * hands the result to an ImageBitmapTarget, which scales it and shows it in the listener's image
 * view.
 */
package com.elrolix.share.libs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

class LoadImageRunnable implements Runnable {
    final BitmapRequestListener listener;
    LoadImageRunnable(BitmapRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // apply runs last, but its RequestOptions sets only the placeholder and centerInside, so
        // the signature and cache settings earlier in the chain remain.
        listener.activity.imageLoader.asBitmap()
                .signature(new ObjectKey(listener.item.key))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .load(listener.item.getImageUrl(520))
                .apply(new RequestOptions().placeholder(listener.placeholderRes).centerInside())
                .into(new ImageBitmapTarget(this));
    }
}
