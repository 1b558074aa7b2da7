package com.telderel.english.fragment;

/**
 * The favourites tab: the user's favourite stations, in the order they were added.
 */
public class FragmentFavorite extends FragmentRadioList {

    /**
     * Lists the favourites again, after one was added or removed.
     */
    public void refreshData() {
        // Does nothing before loadContent has set dataManager.
        if (dataManager != null) {
            showData(getListData(getArguments()));
        }
    }
}
