package com.telderel.english.ypylibs.imageloader.model;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.d;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.e;

import unnamed.BaseGlideModule;

/**
 * Glide module configured only in code; manifest module lookup is turned off.
 */
public class GlideConfiguration extends BaseGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    /**
     * Decodes images as ARGB_8888 by default.
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(Context context, d builder) {
        // Sets default request options for every load this module configures.
        builder
                .c(new e()
                        .k(DecodeFormat.PREFER_ARGB_8888));
    }

    /**
     * No extra components are registered; Glide's defaults are used.
     */
    @Override
    public void registerComponents(Context context, com.bumptech.glide.c glide, Registry registry) {
    }
}
