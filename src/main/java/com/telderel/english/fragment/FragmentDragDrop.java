package com.telderel.english.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.telderel.english.R;
import com.telderel.english.XMultiRadioMainActivity;
import com.telderel.english.XRadioFragmentActivity;
import com.telderel.english.data.DataManager;
import com.telderel.english.model.RadioModel;
import com.telderel.english.ypylibs.fragment.YPYFragment;
import com.telderel.english.ypylibs.imageloader.GlideImageLoader;

import unnamed.FragmentDragDropBinding;
import unnamed.RadioPlayerManager;

/**
 * The full player in the main screen's bottom sheet: the current station's artwork, name and
 * info, its play, previous, next and favourite buttons, the playback status and sleep time, and
 * the music volume.
 */
public class FragmentDragDrop extends YPYFragment<FragmentDragDropBinding> {

    private AudioManager audioManager;

    @Override
    protected FragmentDragDropBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentDragDropBinding.inflate(inflater, container);
    }

    @Override
    public void loadContent() {
        if (binding == null) {
            return;
        }
        // Kept for the volume bar and the volume keys; null until loadContent, which the volume
        // methods check.
        audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        binding.btnPlay.setOnClickListener(v -> sendAction(".action.ACTION_TOGGLE_PLAYBACK"));
        binding.btnPrev.setOnClickListener(v -> sendAction(".action.ACTION_PREVIOUS"));
        binding.btnNext.setOnClickListener(v -> sendAction(".action.ACTION_NEXT"));
        binding.btnFavorite.setOnClickListener(v -> toggleFavorite());
        // The bar's range is the stream's steps, so progress is the volume itself, e.g. 0 to 15.
        binding.seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        binding.seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drags change the volume; setProgress from updateVolume calls
                // this too and must not set it again.
                if (fromUser) {
                    // Flags 0: the system volume panel is not shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updateVolume();
        updateTheme();
        updateInfo(false);
    }

    private XRadioFragmentActivity getRadioActivity() {
        return getActivity() instanceof XRadioFragmentActivity ? (XRadioFragmentActivity) getActivity() : null;
    }

    private void sendAction(String action) {
        XRadioFragmentActivity activity = getRadioActivity();
        if (activity != null) {
            activity.startPlayerService(action);
        }
    }

    /**
     * Paints the player with the chosen theme's gradient.
     */
    public void updateTheme() {
        XRadioFragmentActivity activity = getRadioActivity();
        if (binding != null && activity != null) {
            activity.updateBackground(binding.getRoot());
        }
    }

    /**
     * Called when the sheet opens: shows the current station and volume.
     */
    public void onOpenPlayer() {
        updateVolume();
        updateInfo(false);
    }

    /**
     * Shows the current station's name, info and favourite state; isAnimate fades them in.
     */
    public void updateInfo(boolean isAnimate) {
        if (binding == null) {
            return;
        }
        RadioModel radio = RadioPlayerManager.getInstance().getCurrentRadio();
        if (radio == null) {
            binding.tvRadioName.setText(null);
            binding.tvRadioInfo.setText(null);
            binding.btnFavorite.setSelected(false);
            return;
        }
        binding.tvRadioName.setText(radio.getName());
        String info = radio.getMetaData();
        if (TextUtils.isEmpty(info)) {
            // Falls back from the stream's metadata to the station's tags, then to the unknown
            // title.
            info = TextUtils.isEmpty(radio.getTags()) ? getString(R.string.title_unknown) : radio.getTags();
        }
        binding.tvRadioInfo.setText(info);
        // A marquee TextView only scrolls while selected.
        binding.tvRadioInfo.setSelected(true);
        binding.btnFavorite.setSelected(radio.isFavorite());
        if (isAnimate) {
            // Starts from transparent so the fade runs even when the info was already shown.
            binding.layoutInfo.setAlpha(0f);
            binding.layoutInfo.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * Shows the artwork at url, else the current station's artwork, or the default image when
     * there is none.
     */
    public void updateArtwork(String url) {
        if (binding == null) {
            return;
        }
        RadioModel radio = RadioPlayerManager.getInstance().getCurrentRadio();
        // The station's artwork is used only on the main screen, the one that has urlEndPoint for
        // relative paths.
        if (TextUtils.isEmpty(url) && radio != null && getActivity() instanceof XMultiRadioMainActivity) {
            url = radio.getArtWork(((XMultiRadioMainActivity) getActivity()).urlEndPoint);
        }
        if (!TextUtils.isEmpty(url) && getActivity() != null) {
            GlideImageLoader.displayImage(getActivity(), binding.imgCover, url, R.drawable.ic_big_rect_img_default);
        } else {
            // A load still running must not replace the default image later.
            Glide.with(binding.imgCover).clear(binding.imgCover);
            binding.imgCover.setImageResource(R.drawable.ic_big_rect_img_default);
        }
    }

    /**
     * Shows the favourite state again when the station with the id is the current one.
     */
    public void onDataChanged(long id, boolean isFromUser) {
        RadioModel radio = RadioPlayerManager.getInstance().getCurrentRadio();
        if (binding != null && radio != null && radio.getId() == id) {
            binding.btnFavorite.setSelected(radio.isFavorite());
        }
    }

    public void setPlaying(boolean isPlaying) {
        if (binding != null) {
            binding.btnPlay.setImageResource(isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
        }
    }

    /**
     * Shows the loading circle in place of the play button (true), or the button again (false).
     */
    public void showLoading(boolean isLoading) {
        if (binding != null) {
            binding.progressLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // INVISIBLE keeps the button's place, so the layout does not shift while loading.
            binding.btnPlay.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Called once the stream is prepared: the buffering status is cleared.
     */
    public void onDiminishLoading() {
        if (binding != null) {
            binding.tvStatus.setText(null);
        }
    }

    public void onPlaybackEnded() {
        setPlaying(false);
        showLoading(false);
        if (binding != null) {
            binding.tvStatus.setText(R.string.info_radio_ended_title);
        }
    }

    public void updateBuffering(long percent) {
        if (binding != null) {
            // The percent gets its sign here, e.g. 40 shows as "40%".
            binding.tvStatus.setText(getString(R.string.format_buffering, percent + "%"));
        }
    }

    /**
     * Shows the sleep time left; 0 hides it.
     */
    public void updateSleepTime(long timeInMillis) {
        XRadioFragmentActivity activity = getRadioActivity();
        if (binding == null || activity == null) {
            return;
        }
        // INVISIBLE keeps the space; the text is still set, so 0 is formatted too.
        binding.tvSleepTimer.setVisibility(timeInMillis > 0 ? View.VISIBLE : View.INVISIBLE);
        binding.tvSleepTimer.setText(activity.formatTime(timeInMillis));
    }

    public void increaseVolume() {
        changeVolume(1);
    }

    public void decreaseVolume() {
        changeVolume(-1);
    }

    /**
     * Moves the music volume by step, within its range, and shows it on the bar.
     */
    private void changeVolume(int step) {
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + step;
            // Clamped to 0..max, e.g. max 15 at 15 plus 1 stays 15.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
            updateVolume();
        }
    }

    private void updateVolume() {
        if (binding != null && audioManager != null) {
            binding.seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    private void toggleFavorite() {
        RadioModel radio = RadioPlayerManager.getInstance().getCurrentRadio();
        XRadioFragmentActivity activity = getRadioActivity();
        if (radio == null || activity == null) {
            return;
        }
        // The new state is read back from the model, so the flag is flipped from its value here.
        DataManager.getInstance(activity).updateFavorite(radio, !radio.isFavorite());
        // Tells the activity so the other screens can show the new state.
        activity.notifyDataChanged(0, radio.getId(), true);
    }
}
