/*
 * Binds the single-station player, item_single_player, which ActivitySingleRadioBinding embeds.
 * bind wraps the already inflated root, and the constructor fetches every child once, from the
 * cover and texts through the status row, play button and volume controls to the social-link and
 * share buttons. All lookups start at the root LinearLayout.
 */
package unnamed;

import static unnamed.ActivityBindingBase.requireView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telderel.english.R;
import com.warkiz.widget.IndicatorSeekBar;

import es.claucookie.miniequalizerlibrary.EqualizerView;

/**
 * Holds the views of the single-station player, layout item_single_player.
 */
public final class ItemSinglePlayerBinding implements ActivityBindingBase {
    private final LinearLayout rootView;
    public final LinearLayout layoutContent;
    public final ImageView imgCover;
    public final TextView tvRadioName;
    public final TextView tvRadioInfo;
    public final LinearLayout layoutStatus;
    public final EqualizerView equalizerView;
    public final TextView tvStatus;
    public final ContentLoadingProgressBar progressLoading;
    public final TextView tvSleepTimer;
    public final FloatingActionButton fbPlay;
    public final ImageView imgVolumeDown;
    /**
     * seekBarVolume is an IndicatorSeekBar here, not the platform SeekBar used in
     * FragmentDragDropBinding, so code typed for one will not take the other.
     */
    public final IndicatorSeekBar seekBarVolume;
    public final ImageView imgVolumeUp;
    public final LinearLayout layoutFacebook;
    public final Button btnFacebook;
    public final LinearLayout layoutTwitter;
    public final Button btnTwitter;
    public final LinearLayout layoutWebsite;
    public final Button btnWebsite;
    public final LinearLayout layoutInstagram;
    public final Button btnInstagram;
    public final Button btnShare;

    private ItemSinglePlayerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        layoutContent = requireView(rootView, R.id.layout_content);
        imgCover = requireView(rootView, R.id.img_cover);
        tvRadioName = requireView(rootView, R.id.tv_radio_name);
        tvRadioInfo = requireView(rootView, R.id.tv_radio_info);
        layoutStatus = requireView(rootView, R.id.layout_status);
        equalizerView = requireView(rootView, R.id.equalizer_view);
        tvStatus = requireView(rootView, R.id.tv_status);
        // Unlike the CircularProgressBar of the other players, this is a
        // ContentLoadingProgressBar. Its show() and hide() delay appearing and keep it up a
        // minimum time, so short loads do not flash.
        progressLoading = requireView(rootView, R.id.progress_loading);
        tvSleepTimer = requireView(rootView, R.id.tv_sleep_timer);
        fbPlay = requireView(rootView, R.id.fb_play);
        imgVolumeDown = requireView(rootView, R.id.img_volume_down);
        seekBarVolume = requireView(rootView, R.id.seek_bar_volume);
        imgVolumeUp = requireView(rootView, R.id.img_volume_up);
        // Each social link is fetched as a LinearLayout container and as its Button under separate
        // ids, so the layout must define both for every link.
        layoutFacebook = requireView(rootView, R.id.layout_facebook);
        btnFacebook = requireView(rootView, R.id.btn_facebook);
        layoutTwitter = requireView(rootView, R.id.layout_twitter);
        btnTwitter = requireView(rootView, R.id.btn_twitter);
        layoutWebsite = requireView(rootView, R.id.layout_website);
        btnWebsite = requireView(rootView, R.id.btn_website);
        layoutInstagram = requireView(rootView, R.id.layout_instagram);
        btnInstagram = requireView(rootView, R.id.btn_instagram);
        btnShare = requireView(rootView, R.id.btn_share);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Wraps a view inflated elsewhere, such as the player slot of activity_single_radio; the cast
     * throws ClassCastException if that root is not a LinearLayout.
     */
    public static ItemSinglePlayerBinding bind(View rootView) {
        return new ItemSinglePlayerBinding((LinearLayout) rootView);
    }
}
