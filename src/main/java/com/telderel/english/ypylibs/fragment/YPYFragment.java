/*
 * Base fragment whose view is built from a binding that each subclass supplies, and which calls
 * the subclass's loadContent when its activity is first created and again on later resumes. A
 * fragment id, tag name and screen name come in through the arguments or saved state via
 * restoreFragmentState, and go back out through onSaveInstanceState. replaceExisting uses that id
 * or tag to remove this fragment and show the earlier one in the activity's fragment manager.
 */
package com.telderel.english.ypylibs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telderel.english.ypylibs.activity.YPYFragmentActivity;

import unnamed.ActivityBindingBase;

public abstract class YPYFragment<T extends ActivityBindingBase> extends Fragment {

    /**
     * initialized limits the first-run restore to once per instance; isUserVisible follows
     * onResume and onPause; isViewCreated gates reloads in onResume.
     */
    private boolean initialized, isUserVisible, backAllowed, isViewCreated, hiddenFromUser;
    /**
     * A positive id is looked up before the tag name when finding the fragment to show again.
     */
    private int fragmentId;
    private String fragmentName;
    protected T binding;
    /**
     * Set only on the first run and only when the fragment was recreated from saved state;
     * otherwise it stays null.
     */
    protected Bundle savedState;
    protected String screenName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!initialized) {
            initialized = true;

            // the first time, restore from the saved state or else from the arguments
            Bundle arguments = savedInstanceState == null ? getArguments() : (savedState = savedInstanceState);

            // A saved state takes precedence over the arguments, so the values written in
            // onSaveInstanceState are the ones restored.
            restoreFragmentState(arguments);

            loadContent();
        } else if (isUserVisible) {
            loadContent();
        }

        // Set after loading so that onResume can reload only once the view has been created at least
        // once.
        isViewCreated = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding lives only between onCreateView and onDestroyView; read it only while the view exists.
        binding = createBinding(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void replaceExisting(YPYFragmentActivity baseActivity) {
        try {
            FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            Fragment existingFragment = findExistingFragment(baseActivity);

            if (existingFragment != null) {
                // The found fragment is cast to this base type; any other type throws, and the
                // catch below then drops the whole transaction.
                String screenName = ((YPYFragment) existingFragment).getScreenName();

                if (!TextUtils.isEmpty(screenName))
                    baseActivity.updateScreenName(screenName);

                fragmentTransaction.show(existingFragment);
            }

            // commit schedules the removal and the show together; they run later on the main
            // thread, not during this call.
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager resumes only its current page, so a resumed fragment is the one the user sees.
        isUserVisible = true;

        if (isUserVisible && isViewCreated)
            loadContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        isUserVisible = false;
    }

    public void onStateChanged(int newState) {}

    public void onReleaseResources() {}


    public void onPrepare() {}

    /**
     * Called from onCreateView; the returned binding's root becomes the fragment's view.
     */
    protected abstract T createBinding(LayoutInflater inflater, ViewGroup container);

    /**
     * Loads the main content of the fragment.
     */
    public abstract void loadContent();

    private Fragment findExistingFragment(FragmentActivity fragmentActivity) {
        if (fragmentId > 0)
            return fragmentActivity.getSupportFragmentManager().findFragmentById(fragmentId);

        else if (!TextUtils.isEmpty(fragmentName))
            return fragmentActivity.getSupportFragmentManager().findFragmentByTag(fragmentName);

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putInt("id_fragment", fragmentId);
            outState.putString("name_fragment", fragmentName);
            outState.putString("name_screen", screenName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isHiddenFromUser() {
        return hiddenFromUser;
    }

    protected boolean isBackAllowed() {
        return backAllowed;
    }

    public void restoreFragmentState(Bundle inState) {
        // A null bundle keeps the current values; missing keys give null names and an id of 0,
        // which turns off the lookup by id.
        if (inState != null) {
            fragmentName = inState.getString("name_fragment");
            fragmentId = inState.getInt("id_fragment");
            screenName = inState.getString("name_screen");
        }
    }

    public boolean isPersistent() {
        return false;
    }

    public void setHiddenFromUser(boolean hiddenFromUser) {
        this.hiddenFromUser = hiddenFromUser;
    }

    protected void setBackAllowed(boolean backAllowed) {
        this.backAllowed = backAllowed;
    }

}
