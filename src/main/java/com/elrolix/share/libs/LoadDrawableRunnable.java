/*
 * Main-thread retry of a failed drawable load. It rebuilds the request from the fields of the
 * DrawableRequestListener and loads the result into the same image view.
 */
package com.elrolix.share.libs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;

class LoadDrawableRunnable implements Runnable {
    final DrawableRequestListener listener;
    LoadDrawableRunnable(DrawableRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // apply comes before placeholder, so placeholderRes wins over any placeholder in
        // requestOptions. The memory cache is skipped while disk caching stays on, and item.key is
        // part of the cache key.
        listener.activity.imageLoader.load(listener.item.getImageUrl(200))
                .apply(listener.requestOptions)
                .signature(new ObjectKey(listener.item.key))
                .placeholder(listener.placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(listener.imageView);
    }
}
