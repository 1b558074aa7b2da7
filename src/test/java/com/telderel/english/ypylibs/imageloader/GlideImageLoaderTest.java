/*
 * Each test writes a solid red PNG into a temporary folder and passes its path to
 * GlideImageLoader.displayImage through the load helper. load then polls the Glide request stored
 * on the view until it stops running, and the test inspects the drawable that was set.
 * Glide.tearDown after each test drops the Glide singleton, so every test builds a new one.
 */
package com.telderel.english.ypylibs.imageloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.telderel.english.ypylibs.imageloader.model.GlideRequestManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.CircleOptions;

/**
 * Loads through the app's Glide module; native graphics so that PNGs decode to real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideImageLoaderTest {
    /**
     * A framework drawable id that the failed-load test expects to see on the view.
     */
    private static final int PLACEHOLDER = android.R.drawable.ic_media_play;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void glideHandsOutAppRequestManager() {
        // Glide.with must return the app's GlideRequestManager subclass, which shows that the
        // app's module is the one in use.
        assertTrue(Glide.with(RuntimeEnvironment.getApplication()) instanceof GlideRequestManager);
    }

    @Test
    public void showsImageFromFile() throws Exception {
        // A bare path without scheme; the 40x30 image matches the view's 40x30 layout, so its own
        // size is expected back.
        ImageView view = load(writePng(40, 30).getPath(), null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    @Test
    public void cropsToCircle() throws Exception {
        ImageView view = load("file://" + writePng(40, 40).getPath(), new CircleOptions());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(Color.RED, shown.getPixel(20, 20));
    }

    @Test
    public void failedLoadShowsPlaceholder() {
        // This file is never created, so the load fails.
        ImageView view = load(new File(tmp.getRoot(), "missing.png").getPath(), null);
        assertNotNull("no placeholder", view.getDrawable());
        // Robolectric's drawable shadow records the resource id the drawable came from.
        assertEquals(PLACEHOLDER, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private File writePng(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Loads url into a 40x30 (circle: 40x40) view and waits, up to 5 s, until Glide's request has finished. */
    private ImageView load(String url, CircleOptions circle) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The height is 30 for plain loads and 40 for circle loads, so each view matches its
        // image.
        view.setLayoutParams(new LayoutParams(40, circle == null ? 30 : 40));
        GlideImageLoader.displayImage(activity, view, url, circle, PLACEHOLDER);
        // Glide's view target keeps its request under this tag id, which lets the test watch it.
        Request request = (Request) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        long end = System.currentTimeMillis() + 5000;
        // Glide decodes on background threads and posts the result to the main thread, so the main
        // looper is idled between short sleeps until the request stops.
        while (request.isRunning() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse("load did not finish", request.isRunning());
        return view;
    }
}
