/*
 * Request builder that overrides the chainable methods of Glide's RequestBuilder only to narrow
 * their return type to GlideRequest, so callers can chain calls without casting. Each override
 * delegates to super and casts the result. The cast holds because the base methods return this
 * builder or a clone of it, and a clone keeps this runtime class.
 */
package com.elrolix.share.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private; in the code shown, instances are created by GlideRequests.as.
     */
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * addListener appends to the listeners already set, while listener below replaces them all.
     */
    @Override public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> p0) { return (GlideRequest<TranscodeType>) super.addListener(p0); }
    /**
     * Merges only the options that are set in p0 into this request; later calls in a chain
     * override earlier ones for the same option.
     */
    @Override public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> p0) { return (GlideRequest<TranscodeType>) super.apply(p0); }
    @Override public GlideRequest<TranscodeType> circleCrop() { return (GlideRequest<TranscodeType>) super.circleCrop(); }
    /**
     * Returns an independent copy, so settings changed on the copy do not alter this builder.
     */
    @Override public GlideRequest<TranscodeType> clone() { return (GlideRequest<TranscodeType>) super.clone(); }
    @Override public GlideRequest<TranscodeType> decode(Class<?> p0) { return (GlideRequest<TranscodeType>) super.decode(p0); }
    @Override public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy p0) { return (GlideRequest<TranscodeType>) super.diskCacheStrategy(p0); }
    @Override public GlideRequest<TranscodeType> downsample(DownsampleStrategy p0) { return (GlideRequest<TranscodeType>) super.downsample(p0); }
    @Override public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> p0) { return (GlideRequest<TranscodeType>) super.listener(p0); }
    /**
     * Which load overload runs depends on the static type of the argument; load(Object) accepts
     * any model Glide has a loader for.
     */
    @Override public GlideRequest<TranscodeType> load(Uri p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(File p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(Integer p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(Object p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(String p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    /**
     * Optional transformations are skipped, not failed, when the decoded resource type has no
     * matching transformation.
     */
    @Override public GlideRequest<TranscodeType> optionalCenterCrop() { return (GlideRequest<TranscodeType>) super.optionalCenterCrop();}
    @Override public GlideRequest<TranscodeType> optionalCenterInside() { return (GlideRequest<TranscodeType>) super.optionalCenterInside();}
    @Override public GlideRequest<TranscodeType> optionalFitCenter() { return (GlideRequest<TranscodeType>) super.optionalFitCenter();}
    /**
     * Fixes the target width p0 and height p1 in pixels instead of taking the size from the view.
     */
    @Override public GlideRequest<TranscodeType> override(int p0, int p1) { return (GlideRequest<TranscodeType>) super.override(p0, p1);}
    @Override public GlideRequest<TranscodeType> placeholder(int p0) { return (GlideRequest<TranscodeType>) super.placeholder(p0);}
    @Override public GlideRequest<TranscodeType> placeholder(Drawable p0) { return (GlideRequest<TranscodeType>) super.placeholder(p0);}
    @Override public GlideRequest<TranscodeType> priority(Priority p0) { return (GlideRequest<TranscodeType>) super.priority(p0);}
    /**
     * Stores a typed decoder or loader option; Y ties the value to the option's type.
     */
    @Override public <Y> GlideRequest<TranscodeType> set(Option<Y> p0, Y p1) { return (GlideRequest<TranscodeType>) super.set(p0, p1);}
    /**
     * The key becomes part of the cache key; the runnables here pass an ObjectKey of item.key so
     * that different items never share a cached entry.
     */
    @Override public GlideRequest<TranscodeType> signature(Key p0) { return (GlideRequest<TranscodeType>) super.signature(p0);}
    @Override public GlideRequest<TranscodeType> sizeMultiplier(float p0) { return (GlideRequest<TranscodeType>) super.sizeMultiplier(p0);}
    /**
     * True bypasses the memory cache for this request while leaving disk caching to
     * diskCacheStrategy.
     */
    @Override public GlideRequest<TranscodeType> skipMemoryCache(boolean p0) { return (GlideRequest<TranscodeType>) super.skipMemoryCache(p0);}
    @Override public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> p0) { return (GlideRequest<TranscodeType>) super.transition(p0);}
    /**
     * Applies a bitmap transformation to the decoded result, replacing any transformation set
     * before.
     */
    @Override public GlideRequest<TranscodeType> transform(Transformation<Bitmap> p0) { return (GlideRequest<TranscodeType>) super.transform(p0);}
    @Override public GlideRequest<TranscodeType> useAnimationPool(boolean p0) { return (GlideRequest<TranscodeType>) super.useAnimationPool(p0); }

}
