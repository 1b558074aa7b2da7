package com.telderel.english.ypylibs.imageloader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.g;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.d;

/**
 * Request builder whose chained calls keep returning this type.
 */
public class GlideRequestBuilder<TranscodeType> extends g<TranscodeType> implements Cloneable {

    /**
     * Package-private so that only GlideRequestManager in this package creates builders.
     */
    GlideRequestBuilder(com.bumptech.glide.c glide, h requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> p0(d<TranscodeType> listener) {
        // Returns this rather than the base result so the chain keeps the narrow type.
        super.p0(listener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(com.bumptech.glide.request.a<?> options) {
        // Casts assume the base returns this same builder or a clone of it.
        return (GlideRequestBuilder<TranscodeType>) super.b(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.f(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(com.bumptech.glide.load.engine.h strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.i(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> C0(Uri uri) {
        // Loading a model returns this so further options can be chained.
        super.C0(uri);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> D0(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.D0(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> E0(Object model) {
        super.E0(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T() {
        return (GlideRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> V() {
        return (GlideRequestBuilder<TranscodeType>) super.V();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W() {
        return (GlideRequestBuilder<TranscodeType>) super.W();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a0(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.a0(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.b0(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c0(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.c0(priority);
    }

    @Override
    public <Y>GlideRequestBuilder<TranscodeType> g0(com.bumptech.glide.load.d<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.g0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(com.bumptech.glide.load.c key) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType>  i0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j0(boolean toggle) {
        return (GlideRequestBuilder<TranscodeType>) super.j0(toggle);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> k0(com.bumptech.glide.load.h<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.k0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> H0(i<?, ? super TranscodeType> transitionOptions) {
        // The transition options are set on this builder and this is returned.
        super.H0(transitionOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o0(boolean onlyRetrieveFromCache) {
        return (GlideRequestBuilder<TranscodeType>) super.o0(onlyRetrieveFromCache);
    }
}
