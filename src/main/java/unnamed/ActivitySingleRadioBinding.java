/*
 * Binds the single-station screen. inflate builds the activity_single_radio layout, and the
 * constructor then fetches the background image, its overlay, the toolbar and the player from that
 * root once, so the screen reads typed fields instead of searching by id. The player is itself a
 * nested binding.
 */
package unnamed;

import static unnamed.ActivityBindingBase.requireView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.telderel.english.R;

/**
 * Holds the views of the single-station screen's layout activity_single_radio.
 */
public final class ActivitySingleRadioBinding implements ActivityBindingBase {
    private final RelativeLayout rootView;
    public final ImageView imgBackground;
    public final View viewBackgroundOverlay;
    public final Toolbar layoutToolbar;
    public final ItemSinglePlayerBinding layoutPlayer;

    private ActivitySingleRadioBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        imgBackground = requireView(rootView, R.id.img_background);
        viewBackgroundOverlay = requireView(rootView, R.id.view_background_overlay);
        layoutToolbar = requireView(rootView, R.id.layout_toolbar);
        // The player slot's root is found here and handed to ItemSinglePlayerBinding.bind, which
        // casts it to LinearLayout, so that slot in the layout must have such a root.
        layoutPlayer = ItemSinglePlayerBinding.bind(requireView(rootView, R.id.layout_player));
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivitySingleRadioBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and is not attached; the cast throws
        // ClassCastException if the layout's root is not a RelativeLayout.
        return new ActivitySingleRadioBinding((RelativeLayout) inflater.inflate(R.layout.activity_single_radio, null, false));
    }
}
