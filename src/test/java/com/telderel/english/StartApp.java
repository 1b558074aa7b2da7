/*
 * Starts the app the way a launcher tap would and reports the first real screen it reaches. launch
 * resolves the launcher activity from the manifest, sets it up, and polls the main looper until
 * the splash starts another activity. It then builds that activity and lets PlayerHost deliver the
 * service intents it queued. start walks the decor view to print the visible texts and renders the
 * view into a PNG. PlayerHost must be created first, so that the bundled streams are registered
 * before anything plays.
 */
package com.telderel.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: starts the app from the manifest's launcher intent, plays the
 * host's part (Play services, mounted storage, the player service, the streams), follows the splash to the screen
 * it opens, prints that screen's visible texts and writes its screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Launches the app and returns the screen that the splash opens.
     */
    public static Activity launch(PlayerHost host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the splash is built, so any storage check made during its setup already sees
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        // Allows up to 500 rounds of a 10 ms sleep plus an idle, so work the splash posts later or
        // from other threads can start the next activity; the loop stops at the first started
        // activity.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        screen.onWindowFocusChanged(true);
        // The screen's startup may have queued player service intents, and only runServices hands
        // them to the service.
        host.runServices();
        return screen;
    }

    private static void printTexts(View view) {
        // A view that is not shown, or has no area on screen, is skipped together with its whole
        // subtree, so only texts a user could see are printed, parents before children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch(new PlayerHost());
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // Draws the decor view at its laid-out size; NATIVE graphics mode is what puts real pixels
        // into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
