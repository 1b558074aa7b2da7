/*
 * Lists themes as name rows painted with each theme's gradient. On a tap it stores the theme's two
 * colour strings in AppPrefs and then asks the main screen to apply the theme.
 */
package com.telderel.english.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telderel.english.XMultiRadioMainActivity;
import com.telderel.english.model.ThemeModel;

import unnamed.AppPrefs;
import unnamed.ItemNameBinding;

/**
 * The themes tab: each theme's name on its gradient; a tap makes it the app's theme.
 */
public class FragmentTheme extends FragmentBaseList<ThemeModel, ItemNameBinding> {

    @Override
    protected ItemNameBinding createRow(LayoutInflater inflater, ViewGroup parent) {
        return ItemNameBinding.inflate(inflater, parent);
    }

    @Override
    protected void bindRow(ItemNameBinding row, ThemeModel theme) {
        row.tvName.setText(theme.getName());
        XMultiRadioMainActivity activity = getMainActivity();
        if (activity != null) {
            // Both colour strings go through resolveColor before createGradient. Rows are only
            // painted while the main screen is present; otherwise they keep their current
            // background.
            row.tvName.setBackground(activity.createGradient(activity.resolveColor(theme.getGradStartColor()), 0,
                    activity.resolveColor(theme.getGradEndColor())));
        }
    }

    @Override
    protected void onItemClick(ThemeModel theme) {
        XMultiRadioMainActivity activity = getMainActivity();
        if (activity != null) {
            // Colours are saved first and applyTheme runs after; without the main screen neither
            // happens.
            AppPrefs.setGradientColors(activity, theme.getGradStartColor(), theme.getGradEndColor());
            activity.applyTheme();
        }
    }
}
