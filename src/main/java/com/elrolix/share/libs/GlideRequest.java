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
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override public GlideRequest<TranscodeType> w0(RequestListener<TranscodeType> p0) { return (GlideRequest<TranscodeType>) super.w0(p0); }
    @Override public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> p0) { return (GlideRequest<TranscodeType>) super.apply(p0); }
    @Override public GlideRequest<TranscodeType> f() { return (GlideRequest<TranscodeType>) super.f(); }
    @Override public GlideRequest<TranscodeType> clone() { return (GlideRequest<TranscodeType>) super.clone(); }
    @Override public GlideRequest<TranscodeType> decode(Class<?> p0) { return (GlideRequest<TranscodeType>) super.decode(p0); }
    @Override public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy p0) { return (GlideRequest<TranscodeType>) super.diskCacheStrategy(p0); }
    @Override public GlideRequest<TranscodeType> downsample(DownsampleStrategy p0) { return (GlideRequest<TranscodeType>) super.downsample(p0); }
    @Override public GlideRequest<TranscodeType> O0(RequestListener<TranscodeType> p0) { return (GlideRequest<TranscodeType>) super.O0(p0); }
    @Override public GlideRequest<TranscodeType> load(Uri p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(File p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(Integer p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(Object p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> load(String p0) { return (GlideRequest<TranscodeType>) super.load(p0); }
    @Override public GlideRequest<TranscodeType> V() { return (GlideRequest<TranscodeType>) super.V();}
    @Override public GlideRequest<TranscodeType> X() { return (GlideRequest<TranscodeType>) super.X();}
    @Override public GlideRequest<TranscodeType> Y() { return (GlideRequest<TranscodeType>) super.Y();}
    @Override public GlideRequest<TranscodeType> override(int p0, int p1) { return (GlideRequest<TranscodeType>) super.override(p0, p1);}
    @Override public GlideRequest<TranscodeType> c0(int p0) { return (GlideRequest<TranscodeType>) super.c0(p0);}
    @Override public GlideRequest<TranscodeType> d0(Drawable p0) { return (GlideRequest<TranscodeType>) super.d0(p0);}
    @Override public GlideRequest<TranscodeType> priority(Priority p0) { return (GlideRequest<TranscodeType>) super.priority(p0);}
    @Override public <Y> GlideRequest<TranscodeType> set(Option<Y> p0, Y p1) { return (GlideRequest<TranscodeType>) super.set(p0, p1);}
    @Override public GlideRequest<TranscodeType> signature(Key p0) { return (GlideRequest<TranscodeType>) super.signature(p0);}
    @Override public GlideRequest<TranscodeType> sizeMultiplier(float p0) { return (GlideRequest<TranscodeType>) super.sizeMultiplier(p0);}
    @Override public GlideRequest<TranscodeType> p0(boolean p0) { return (GlideRequest<TranscodeType>) super.p0(p0);}
    @Override public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> p0) { return (GlideRequest<TranscodeType>) super.transition(p0);}
    @Override public GlideRequest<TranscodeType> q0(Transformation<Bitmap> p0) { return (GlideRequest<TranscodeType>) super.q0(p0);}
    @Override public GlideRequest<TranscodeType> v0(boolean p0) { return (GlideRequest<TranscodeType>) super.v0(p0); }

}
