/*
 * Feeds a fixed list of fragments to a ViewPager and carries the pager's child view states across
 * a save and restore. getItem and getCount read the shared list directly. saveState and
 * restoreState move one SparseArray keyed by view id into and out of a Bundle, so states saved
 * after a restore are written into the restored array.
 */
package com.telderel.english.ypylibs.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Shared store of child view states keyed by view id; saveState adds to it and restoreState
     * replaces it.
     */
    private SparseArray<Parcelable> savedStates = new SparseArray<>();
    private final ArrayList<Fragment> fragments;
    private final ViewPager viewPager;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ViewPager viewPager) {
        // With this behaviour only the page in view reaches the resumed state; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Failures while removing a page are printed and not rethrown.
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Leaves savedStates null if the bundle has no entry under this key, and a later saveState()
            // then saves into null.
            savedStates = bundle.getSparseParcelableArray("tagViews");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // stores the view hierarchy state of the pages in a bundle
    @Override
    public Parcelable saveState() {
        try {
            final int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = viewPager.getChildAt(i);
                // Views that opt out of saving from their parent are skipped; each remaining child
                // writes itself and its descendants that have ids into the shared array.
                if (child.isSaveFromParentEnabled()) {
                    child.saveHierarchyState(savedStates);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        Bundle state = new Bundle();
        // Same key as read in restoreState so the state survives a round trip.
        state.putSparseParcelableArray("tagViews", savedStates);
        return state;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the shared instance from the list; the position must be from 0 to getCount()
        // minus one.
        return fragments.get(position);
    }
}
