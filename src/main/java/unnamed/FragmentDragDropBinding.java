/*
 * Binds the full player shown in the bottom sheet. inflate builds fragment_drag_drop for a parent,
 * and the constructor fetches the cover, texts, favorite and transport buttons, loading spinner
 * and volume bar from the root once. Every lookup starts at the root LinearLayout.
 */
package unnamed;

import static unnamed.ActivityBindingBase.requireView;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telderel.english.R;
import com.telderel.english.ypylibs.view.CircularProgressBar;

/**
 * Holds the views of the full player in the bottom sheet, layout fragment_drag_drop.
 */
public final class FragmentDragDropBinding implements ActivityBindingBase {
    private final LinearLayout rootView;
    public final ImageView imgCover;
    public final LinearLayout layoutInfo;
    public final TextView tvRadioName;
    public final TextView tvRadioInfo;
    public final TextView tvStatus;
    public final TextView tvSleepTimer;
    public final ImageButton btnFavorite;
    public final ImageButton btnPrev;
    public final ImageButton btnPlay;
    public final CircularProgressBar progressLoading;
    public final ImageButton btnNext;
    public final SeekBar seekBarVolume;

    private FragmentDragDropBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // The field names differ from their ids (img_player_cover, tv_player_name and so on); the
        // ids are what the layout must define.
        imgCover = requireView(rootView, R.id.img_player_cover);
        layoutInfo = requireView(rootView, R.id.layout_player_info);
        tvRadioName = requireView(rootView, R.id.tv_player_name);
        tvRadioInfo = requireView(rootView, R.id.tv_player_info);
        tvStatus = requireView(rootView, R.id.tv_player_status);
        tvSleepTimer = requireView(rootView, R.id.tv_sleep_timer);
        btnFavorite = requireView(rootView, R.id.btn_player_favorite);
        btnPrev = requireView(rootView, R.id.btn_player_prev);
        btnPlay = requireView(rootView, R.id.btn_player_play);
        progressLoading = requireView(rootView, R.id.progress_player_loading);
        btnNext = requireView(rootView, R.id.btn_player_next);
        seekBarVolume = requireView(rootView, R.id.seek_bar_volume);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentDragDropBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // parent only supplies layout params for the root. With attachToRoot false the view is not
        // added to parent, so the caller must add it itself.
        return new FragmentDragDropBinding((LinearLayout) inflater.inflate(R.layout.fragment_drag_drop, parent, false));
    }
}
