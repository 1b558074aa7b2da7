package com.telderel.english.ypylibs.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.telderel.english.ypylibs.imageloader.model.GlideRequestManager;

import unnamed.CircleOptions;

/**
 * Loads images into views through the app's {@link GlideRequestManager}; the placeholder is shown
 * while loading and when the load fails.
 */
public class GlideImageLoader {

    /**
     * Shows the image at url in imageView, with placeholderRes while loading and on failure.
     * @param context
     * @param imageView
     * @param url
     * @param placeholderRes
     */
    public static void displayImage(Context context, ImageView imageView, String url, int placeholderRes) {
        displayImage(context, imageView, url, null, placeholderRes);
    }

    /**
     * Same as the overload above, cropping the image to a circle when circleOptions is given.
     * @param context
     * @param imageView
     * @param url
     * @param circleOptions
     * @param placeholderRes
     */
    public static void displayImage(Context context, ImageView imageView, String url, CircleOptions circleOptions,
                                    int placeholderRes) {
        try {
            // A cast failure here is caught below like any other.
            GlideRequestManager requestManager = (GlideRequestManager) Glide.with(context);
            RequestBuilder<Drawable> request = requestManager.asDrawable()
                    .load(url)
                    .placeholder(placeholderRes)
                    .error(placeholderRes);
            // Without circleOptions the image is shown uncropped.
            if (circleOptions != null) {
                request = request.transform(circleOptions.getTransformation());
            }
            request.into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
