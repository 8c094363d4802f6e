/*
 * Request manager that hands out GlideRequest builders instead of plain RequestBuilders. The as
 * method constructs them directly, and asBitmap, asDrawable, asGif and the load overloads reach it
 * through super, so their casts to GlideRequest hold.
 */
package com.elrolix.share.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequests extends RequestManager {
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every typed request starts here; a new builder is made for each call, so the chains do not
     * share state.
     */
    @Override public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) { return new GlideRequest<>(glide, this, resourceClass, context); }
    @Override public GlideRequest<Bitmap> asBitmap() { return (GlideRequest<Bitmap>) super.asBitmap(); }
    @Override public GlideRequest<Drawable> asDrawable() { return (GlideRequest<Drawable>) super.asDrawable(); }
    @Override public GlideRequest<GifDrawable> asGif() { return (GlideRequest<GifDrawable>) super.asGif(); }
    @Override public GlideRequest<Drawable> load(Uri p0) { return (GlideRequest<Drawable>) super.load(p0);}
    @Override public GlideRequest<Drawable> load(File p0) { return (GlideRequest<Drawable>) super.load(p0);}
    /**
     * Not an override: this takes an Integer resource id under a separate name and returns the
     * drawable request from super.load.
     */
    public GlideRequest<Drawable> loadResourceId(Integer p0) { return (GlideRequest<Drawable>) super.load(p0);}
    @Override public GlideRequest<Drawable> load(String p0) { return (GlideRequest<Drawable>) super.load(p0);}
    /**
     * Options that are already GlideRequestOptions are passed through unchanged; any other options
     * are copied into a new GlideRequestOptions by apply.
     */
    @Override protected void setRequestOptions(RequestOptions toSet) { super.setRequestOptions(toSet instanceof GlideRequestOptions ? (GlideRequestOptions) toSet : new GlideRequestOptions().apply(toSet));}
}
