package unnamed;

import static unnamed.ActivityBindingBase.requireView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telderel.english.R;
import com.telderel.english.ypylibs.view.CircularProgressBar;

/**
 * Holds the views of the bottom sheet player, layout item_bottom_player: the mini player shown
 * while the sheet is collapsed and the frame of the full player.
 */
public final class ItemBottomPlayerBinding implements ActivityBindingBase {
    private final RelativeLayout rootView;
    public final RelativeLayout layoutSmallPlayer;
    public final ImageView imgRadio;
    public final TextView tvRadioName;
    public final TextView tvRadioInfo;
    public final ImageButton btnSmallPrev;
    public final ImageButton btnSmallPlay;
    public final ImageButton btnSmallNext;
    public final CircularProgressBar progressLoading;
    public final FrameLayout layoutFullPlayer;

    private ItemBottomPlayerBinding(RelativeLayout rootView) {
        this.rootView = rootView;
        // Must be found first: the mini player's views below are looked up inside it.
        layoutSmallPlayer = requireView(rootView, R.id.layout_small_player);
        // The mini player's views are looked up inside it, apart from the full player's.
        imgRadio = requireView(layoutSmallPlayer, R.id.img_radio);
        tvRadioName = requireView(layoutSmallPlayer, R.id.tv_radio_name);
        tvRadioInfo = requireView(layoutSmallPlayer, R.id.tv_radio_info);
        btnSmallPrev = requireView(layoutSmallPlayer, R.id.btn_small_prev);
        btnSmallPlay = requireView(layoutSmallPlayer, R.id.btn_small_play);
        btnSmallNext = requireView(layoutSmallPlayer, R.id.btn_small_next);
        progressLoading = requireView(layoutSmallPlayer, R.id.progress_loading);
        // Looked up from the root, not inside layoutSmallPlayer, so this frame must sit outside
        // the mini player.
        layoutFullPlayer = requireView(rootView, R.id.layout_full_player);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ItemBottomPlayerBinding bind(View rootView) {
        // The view must be item_bottom_player's RelativeLayout root.
        return new ItemBottomPlayerBinding((RelativeLayout) rootView);
    }
}
