/*
 * RequestOptions subclass whose overrides narrow each chained return type to GlideRequestOptions
 * by calling super and casting. GlideRequests.setRequestOptions turns any plain RequestOptions
 * into this class through apply, so options stored on a manager keep these return types. The casts
 * hold because the base methods return this object or a clone of it.
 */
package com.elrolix.share.libs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Copies only the options marked as set in other, so an unset option in other leaves the
     * current value alone.
     */
    @Override public GlideRequestOptions apply(BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }
    /**
     * After autoClone, changing a locked instance yields a modified copy instead of an error.
     */
    @Override public GlideRequestOptions autoClone() { return (GlideRequestOptions) super.autoClone(); }
    @Override public GlideRequestOptions centerCrop() { return (GlideRequestOptions) super.centerCrop(); }
    @Override public GlideRequestOptions centerInside() { return (GlideRequestOptions) super.centerInside(); }
    @Override public GlideRequestOptions circleCrop() { return (GlideRequestOptions) super.circleCrop(); }
    /**
     * A copy, so shared default options are not changed by per-request tweaks.
     */
    @Override public GlideRequestOptions clone() { return (GlideRequestOptions) super.clone(); }
    @Override public GlideRequestOptions decode(Class<?> p0) { return (GlideRequestOptions) super.decode(p0); }
    @Override public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy p0) { return (GlideRequestOptions) super.diskCacheStrategy(p0); }
    @Override public GlideRequestOptions downsample(DownsampleStrategy p0) { return (GlideRequestOptions) super.downsample(p0); }
    @Override public GlideRequestOptions fitCenter() { return (GlideRequestOptions) super.fitCenter(); }
    /**
     * The base lock returns its own declared type, so this method returns this directly; lock
     * changes the object in place, which makes that equal to a cast.
     */
    @Override public GlideRequestOptions lock() { super.lock(); return this; }
    @Override public GlideRequestOptions optionalCenterCrop() { return (GlideRequestOptions) super.optionalCenterCrop(); }
    @Override public GlideRequestOptions optionalCenterInside() { return (GlideRequestOptions) super.optionalCenterInside(); }
    @Override public GlideRequestOptions optionalFitCenter() { return (GlideRequestOptions) super.optionalFitCenter(); }
    /**
     * Width p0 and height p1 in pixels.
     */
    @Override public GlideRequestOptions override(int p0, int p1) { return (GlideRequestOptions) super.override(p0, p1); }
    @Override public GlideRequestOptions placeholder(int p0) { return (GlideRequestOptions) super.placeholder(p0); }
    @Override public GlideRequestOptions placeholder(Drawable p0) { return (GlideRequestOptions) super.placeholder(p0); }
    @Override public GlideRequestOptions priority(Priority p0) { return (GlideRequestOptions) super.priority(p0); }
    /**
     * The generic Y ensures the value matches the option's declared type.
     */
    @Override public <Y> GlideRequestOptions set(Option<Y> p0, Y p1) { return (GlideRequestOptions) super.set(p0, p1); }
    @Override public GlideRequestOptions signature(Key p0) { return (GlideRequestOptions) super.signature(p0); }
    @Override public GlideRequestOptions sizeMultiplier(float p0) { return (GlideRequestOptions) super.sizeMultiplier(p0); }
    @Override public GlideRequestOptions skipMemoryCache(boolean p0) { return (GlideRequestOptions) super.skipMemoryCache(p0); }
    @Override public GlideRequestOptions transform(Transformation<Bitmap> p0) { return (GlideRequestOptions) super.transform(p0); }
    @Override public GlideRequestOptions useAnimationPool(boolean p0) { return (GlideRequestOptions) super.useAnimationPool(p0); }
}
