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
    @Override public GlideRequestOptions apply(BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }
    @Override public GlideRequestOptions b() { return (GlideRequestOptions) super.b(); }
    @Override public GlideRequestOptions c() { return (GlideRequestOptions) super.c(); }
    @Override public GlideRequestOptions e() { return (GlideRequestOptions) super.e(); }
    @Override public GlideRequestOptions f() { return (GlideRequestOptions) super.f(); }
    @Override public GlideRequestOptions clone() { return (GlideRequestOptions) super.clone(); }
    @Override public GlideRequestOptions decode(Class<?> p0) { return (GlideRequestOptions) super.decode(p0); }
    @Override public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy p0) { return (GlideRequestOptions) super.diskCacheStrategy(p0); }
    @Override public GlideRequestOptions downsample(DownsampleStrategy p0) { return (GlideRequestOptions) super.downsample(p0); }
    @Override public GlideRequestOptions n() { return (GlideRequestOptions) super.n(); }
    @Override public GlideRequestOptions U() { super.U(); return this; }
    @Override public GlideRequestOptions V() { return (GlideRequestOptions) super.V(); }
    @Override public GlideRequestOptions X() { return (GlideRequestOptions) super.X(); }
    @Override public GlideRequestOptions Y() { return (GlideRequestOptions) super.Y(); }
    @Override public GlideRequestOptions override(int p0, int p1) { return (GlideRequestOptions) super.override(p0, p1); }
    @Override public GlideRequestOptions c0(int p0) { return (GlideRequestOptions) super.c0(p0); }
    @Override public GlideRequestOptions d0(Drawable p0) { return (GlideRequestOptions) super.d0(p0); }
    @Override public GlideRequestOptions priority(Priority p0) { return (GlideRequestOptions) super.priority(p0); }
    @Override public <Y> GlideRequestOptions set(Option<Y> p0, Y p1) { return (GlideRequestOptions) super.set(p0, p1); }
    @Override public GlideRequestOptions signature(Key p0) { return (GlideRequestOptions) super.signature(p0); }
    @Override public GlideRequestOptions sizeMultiplier(float p0) { return (GlideRequestOptions) super.sizeMultiplier(p0); }
    @Override public GlideRequestOptions p0(boolean p0) { return (GlideRequestOptions) super.p0(p0); }
    @Override public GlideRequestOptions q0(Transformation<Bitmap> p0) { return (GlideRequestOptions) super.q0(p0); }
    @Override public GlideRequestOptions v0(boolean p0) { return (GlideRequestOptions) super.v0(p0); }
}
