/*
 * Binds the splash layout activity_splash and keeps only its root RelativeLayout, since no child
 * view is read by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.telderel.english.R;

/**
 * Holds the splash screen's layout activity_splash.
 */
public final class ActivitySplashBinding implements ActivityBindingBase {
    private final RelativeLayout rootView;

    private ActivitySplashBinding(RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached, so the caller must make the
        // root its content view; a root of another type fails the cast.
        return new ActivitySplashBinding((RelativeLayout) inflater.inflate(R.layout.activity_splash, null, false));
    }
}
