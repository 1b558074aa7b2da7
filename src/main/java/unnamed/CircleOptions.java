package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Option for GlideImageLoader.displayImage that crops the image to a circle.
 */
public class CircleOptions {
    /**
     * One CircleCrop is shared by every load that uses these options.
     */
    private final CircleCrop circleCrop = new CircleCrop();

    /**
     * Glide's circle crop, applied to the loaded bitmap.
     */
    public Transformation<Bitmap> getTransformation() {
        return circleCrop;
    }
}
