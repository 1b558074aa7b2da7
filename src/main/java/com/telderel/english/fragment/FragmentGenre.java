/*
 * Fills the base list with genres, one name row each; the base class loads and shows them, and a
 * tap is passed to the main screen.
 */
package com.telderel.english.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telderel.english.XMultiRadioMainActivity;
import com.telderel.english.model.GenreModel;

import unnamed.ItemNameBinding;

/**
 * The genres tab: a tap opens the stations of the genre.
 */
public class FragmentGenre extends FragmentBaseList<GenreModel, ItemNameBinding> {

    @Override
    protected ItemNameBinding createRow(LayoutInflater inflater, ViewGroup parent) {
        return ItemNameBinding.inflate(inflater, parent);
    }

    @Override
    protected void bindRow(ItemNameBinding row, GenreModel genre) {
        row.tvName.setText(genre.getName());
    }

    @Override
    protected void onItemClick(GenreModel genre) {
        // getMainActivity is null when the fragment is not inside the main screen, and then the
        // tap does nothing.
        XMultiRadioMainActivity activity = getMainActivity();
        if (activity != null) {
            activity.openGenre(genre);
        }
    }
}
