/*
 * Looks up each view of activity_main once, in the constructor, and keeps them in final fields.
 * The bottom player is an included layout wrapped in its own binding. inflate is the only way to
 * build one, and a missing id fails at once with the id's name instead of surfacing later as a
 * null view.
 */
package unnamed;

import static unnamed.ActivityBindingBase.requireView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telderel.english.R;
import com.telderel.english.ypylibs.view.YPYViewPager;

/**
 * Holds the views of the multi-station screen's layout activity_main.
 */
public final class ActivityMainBinding implements ActivityBindingBase {
    private final CoordinatorLayout rootView;
    public final View layoutBackground;
    public final AppBarLayout appBar;
    public final TabLayout tabLayout;
    public final YPYViewPager viewPager;
    public final FrameLayout layoutContainer;
    public final ItemBottomPlayerBinding playerLayout;

    private ActivityMainBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        layoutBackground = requireView(rootView, R.id.layout_background);
        appBar = requireView(rootView, R.id.app_bar);
        tabLayout = requireView(rootView, R.id.tab_layout);
        viewPager = requireView(rootView, R.id.view_pager);
        layoutContainer = requireView(rootView, R.id.layout_container);
        // The include's root is found first and then bound, so the player's views are looked up
        // inside it.
        playerLayout = ItemBottomPlayerBinding.bind(requireView(rootView, R.id.player_layout));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller must add getRoot() to the activity
        // itself, such as through setContentView.
        return new ActivityMainBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
