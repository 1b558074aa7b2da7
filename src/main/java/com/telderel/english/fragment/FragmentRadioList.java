/*
 * Supplies the station rows of the base list. bindRow fills each row from a RadioModel and wires
 * its favourite button. onItemClick hands the tapped station, together with the whole shown list,
 * to the main screen. toggleFavorite writes the new state through DataManager and then reports the
 * station's id to the main screen's notifyDataChanged.
 */
package com.telderel.english.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telderel.english.R;
import com.telderel.english.XMultiRadioMainActivity;
import com.telderel.english.model.RadioModel;
import com.telderel.english.ypylibs.imageloader.GlideImageLoader;

import unnamed.ItemRadioBinding;

/**
 * Base of the lists of stations: a row shows the station's image, name, tags and favourite
 * state; a tap plays the station from the list, and the favourite button adds it to or removes
 * it from the favourites.
 */
public abstract class FragmentRadioList extends FragmentBaseList<RadioModel, ItemRadioBinding> {

    @Override
    protected ItemRadioBinding createRow(LayoutInflater inflater, ViewGroup parent) {
        return ItemRadioBinding.inflate(inflater, parent);
    }

    @Override
    protected void bindRow(ItemRadioBinding row, RadioModel radio) {
        row.tvName.setText(radio.getName());
        row.tvTags.setText(radio.getTags());
        row.btnFavorite.setSelected(radio.isFavorite());
        // The listener is set again on every bind because recycled rows move between stations;
        // each listener captures this row's binding and station.
        row.btnFavorite.setOnClickListener(v -> toggleFavorite(row, radio));

        XMultiRadioMainActivity activity = getMainActivity();
        // With no main screen the end point is null, and getArtWork then returns the stored
        // artwork unchanged.
        String url = radio.getArtWork(activity != null ? activity.urlEndPoint : null);
        if (activity != null && !TextUtils.isEmpty(url)) {
            GlideImageLoader.displayImage(activity, row.imgRadio, url, R.drawable.ic_rect_img_default);
        } else {
            // Setting the default here also resets a recycled row that still shows another
            // station's image.
            row.imgRadio.setImageResource(R.drawable.ic_rect_img_default);
        }
    }

    @Override
    protected void onItemClick(RadioModel radio) {
        XMultiRadioMainActivity activity = getMainActivity();
        if (activity != null) {
            // listData goes along with the station, so the player receives the list the station
            // was picked from.
            activity.playModel(radio, listData);
        }
    }

    private void toggleFavorite(ItemRadioBinding row, RadioModel radio) {
        // The button is then set from radio.isFavorite(), so it shows whatever state
        // updateFavorite leaves on the station.
        dataManager.updateFavorite(radio, !radio.isFavorite());
        row.btnFavorite.setSelected(radio.isFavorite());
        XMultiRadioMainActivity activity = getMainActivity();
        if (activity != null) {
            // The player's own favourite button makes the same call with the same 0 and true.
            activity.notifyDataChanged(0, radio.getId(), true);
        }
    }
}
