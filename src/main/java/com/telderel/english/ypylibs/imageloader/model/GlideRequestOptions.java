package com.telderel.english.ypylibs.imageloader.model;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.d;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.e;

/**
 * Request options whose chained calls keep returning this type.
 */
public final class GlideRequestOptions extends e implements Cloneable {


    /**
     * Each override only narrows the return type so that chained calls keep GlideRequestOptions.
     */
    @Override
    public GlideRequestOptions b(com.bumptech.glide.request.a<?> options) {
        // The cast relies on the base returning this same object.
        return (GlideRequestOptions) super.b(options);
    }

    @Override
    public GlideRequestOptions S() {
        // The base result is discarded and this is returned, since the base may return the base
        // type.
        super.S();
        return this;
    }

    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions) super.V();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions) super.W();
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions clone() {
        // A clone of this class is still this class, so the cast holds.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions f(Class<?> resourceClass) {
        return (GlideRequestOptions) super.f(resourceClass);
    }

    @Override
    public GlideRequestOptions g(com.bumptech.glide.load.engine.h strategy) {
        return (GlideRequestOptions) super.g(strategy);
    }

    @Override
    public GlideRequestOptions i(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.i(strategy);
    }

    @Override
    public GlideRequestOptions k(DecodeFormat format) {
        return (GlideRequestOptions) super.k(format);
    }

    @Override
    public GlideRequestOptions a0(int width, int height) {
        return (GlideRequestOptions) super.a0(width, height);
    }

    @Override
    public GlideRequestOptions b0(int resourceId) {
        return (GlideRequestOptions) super.b0(resourceId);
    }

    @Override
    public GlideRequestOptions c0(Priority priority) {
        return (GlideRequestOptions) super.c0(priority);
    }

    @Override
    public <Y>GlideRequestOptions g0(d<Y> option, Y value) {
        return (GlideRequestOptions) super.g0(option, value);
    }

    @Override
    public GlideRequestOptions h0(com.bumptech.glide.load.c key) {
        return (GlideRequestOptions) super.h0(key);
    }

    @Override
    public GlideRequestOptions i0(float sizeMultiplier) {
        return (GlideRequestOptions) super.i0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions j0(boolean toggle) {
        return (GlideRequestOptions) super.j0(toggle);
    }

    @Override
    public GlideRequestOptions k0(h<Bitmap> transformation) {
        return (GlideRequestOptions) super.k0(transformation);
    }

    @Override
    public GlideRequestOptions o0(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.o0(onlyRetrieveFromCache);
    }
}
