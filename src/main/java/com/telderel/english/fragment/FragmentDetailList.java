package com.telderel.english.fragment;

import android.os.Bundle;

import com.telderel.english.model.RadioModel;

import java.util.ArrayList;

/**
 * A detail screen over the tabs: the stations of a genre (type 7, genre id in "cat_id") or the
 * result of a search (type 8, text in "search_data").
 */
public class FragmentDetailList extends FragmentRadioList {

    @Override
    protected ArrayList<RadioModel> getListData(Bundle args) {
        if (args == null) {
            return null;
        }
        int type = args.getInt("type");
        // Type 7 lists one genre's stations and type 8 a search; other types fall back to the
        // DataManager list of their type.
        if (type == 7) {
            return dataManager.getRadiosOfGenre(args.getLong("cat_id"));
        }
        if (type == 8) {
            return dataManager.searchRadios(args.getString("search_data"));
        }
        return super.getListData(args);
    }

    /**
     * Searches again for the text, in this screen.
     */
    public void startSearch(String text) {
        Bundle args = getArguments();
        if (args != null) {
            // Stored in the arguments, so a pull refresh repeats the new search.
            args.putString("search_data", text);
        }
        // Before loadContent there is nothing to search with; loadContent then reads the stored
        // text.
        if (dataManager != null) {
            showData(getListData(args));
        }
    }
}
