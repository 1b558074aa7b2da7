/*
 * Binds one station row, item_radio. inflate builds it for the list's parent, and the constructor
 * fetches the logo, name, tags and favorite button from the root once, so a row can be refilled
 * without repeated id searches.
 */
package unnamed;

import static unnamed.ActivityBindingBase.requireView;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderel.english.R;

/**
 * Holds the views of a station row, layout item_radio.
 */
public final class ItemRadioBinding implements ActivityBindingBase {
    private final RelativeLayout rootView;
    public final ImageView imgRadio;
    public final TextView tvName;
    public final TextView tvTags;
    public final ImageButton btnFavorite;

    private ItemRadioBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        imgRadio = requireView(rootView, R.id.img_radio);
        tvName = requireView(rootView, R.id.tv_name);
        tvTags = requireView(rootView, R.id.tv_tags);
        btnFavorite = requireView(rootView, R.id.btn_favorite);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ItemRadioBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // parent only supplies layout params; attachToRoot false leaves adding the row to the list
        // that owns it. A root that is not a RelativeLayout fails the cast.
        return new ItemRadioBinding((RelativeLayout) inflater.inflate(R.layout.item_radio, parent, false));
    }
}
