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
        listener.activity.imageLoader.load(listener.item.getImageUrl(200))
                .apply(listener.requestOptions)
                .signature(new ObjectKey(listener.item.key))
                .c0(listener.placeholderRes)
                .diskCacheStrategy(DiskCacheStrategy.a_4)
                .p0(true)
                .into(listener.imageView);
    }
}
