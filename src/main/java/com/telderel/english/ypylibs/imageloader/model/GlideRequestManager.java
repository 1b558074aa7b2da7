package com.telderel.english.ypylibs.imageloader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.h;
import com.bumptech.glide.manager.l;
import com.bumptech.glide.request.e;

/**
 * Request manager that hands out {@link GlideRequestBuilder} instances.
 */
public class GlideRequestManager extends h {

    public GlideRequestManager(com.bumptech.glide.c glide, com.bumptech.glide.manager.h treeNode,
                        l requestTracker, Context context) {
        super(glide, treeNode, requestTracker, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> f() {
        // These casts hold because d below creates every builder as a GlideRequestBuilder.
        return (GlideRequestBuilder<Bitmap>) super.f();
    }

    @Override
    public GlideRequestBuilder<Drawable> k() {
        return (GlideRequestBuilder<Drawable>) super.k();
    }

    @Override
    public GlideRequestBuilder<Drawable> p(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.p(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> q(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.q(resourceId);
    }

    // wraps foreign options so that the stored options are always GlideRequestOptions
    @Override
    protected void v(e toSet) {
        // Options from elsewhere are copied into a new GlideRequestOptions so later casts to it
        // hold.
        if (toSet instanceof GlideRequestOptions) {
            super.v(toSet);
        } else {
            super.v(new GlideRequestOptions().b(toSet));
        }
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> d(Class<ResourceType> resourceType) {
        // Every builder this manager hands out is made here, which keeps the casts above valid.
        return new GlideRequestBuilder<>(c, this, resourceType, d);
    }
}
