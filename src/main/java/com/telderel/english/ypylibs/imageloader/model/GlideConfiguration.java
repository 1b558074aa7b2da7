/*
 * Configures Glide for the whole app: manifest modules are not read, request defaults prefer
 * full-colour bitmaps, and no components are added.
 */
package com.telderel.english.ypylibs.imageloader.model;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.module.AppGlideModule;

public class GlideConfiguration extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Glide then does not scan the manifest for older-style module entries.
        return false;
    }

    /**
     * Decodes images as ARGB_8888 by default.
     * @param context
     * @param builder
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 takes 4 bytes per pixel, so a 100 by 100 image needs 40,000 bytes.
        builder
                .setDefaultRequestOptions(new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
    }
}
