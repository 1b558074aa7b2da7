/*
 * Drives a single-station radio screen: it reads configuration from the data manager to pick the
 * cover shape, the spin and the background, then starts or restores playback. User actions from
 * the play button, social buttons, menu and hardware keys become action strings passed to
 * startPlayerService. Player state comes back as a broadcast that ActionReceiver unpacks and hands
 * to onBroadcastAction or loadCoverArt, which update the views. onSetUpViews must keep its order,
 * because cover drawing reads uiPlayerType, circleOptions and urlEndPoint, which earlier steps
 * set. The volume seek bar, the volume keys and the music stream of AudioManager are kept at the
 * same level.
 */
package com.telderel.english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.google.ads.consent.ConsentInformation;
import com.telderel.english.data.DataManager;
import com.telderel.english.model.ConfigureModel;
import com.telderel.english.model.RadioModel;
import com.telderel.english.model.UIConfigModel;
import com.telderel.english.ypylibs.imageloader.GlideImageLoader;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import unnamed.ActivitySingleRadioBinding;
import unnamed.AdsManager;
import unnamed.AppPrefs;
import unnamed.CircleOptions;
import unnamed.IntentHelper;
import unnamed.NetworkUtils;
import unnamed.PlaybackInfo;
import unnamed.RadioPlayerManager;

/**
 * Binds the single-radio layout and acts as the click listener for every player control, telling
 * the buttons apart by view id in onClick.
 */
public class XSingleRadioMainActivity extends XRadioFragmentActivity<ActivitySingleRadioBinding> implements View.OnClickListener {

    /**
     * Player layout code read from the UI config, or 6 when there is none; codes 2, 3, 5 and 6
     * draw a circular cover, and only 3 and 6 also spin it while playing.
     */
    private int uiPlayerType = 6;
    /**
     * Set by applyFullBackground; 1 makes the content and root backgrounds transparent, and 0
     * makes onSetUpViews hide the background overlay.
     */
    private int fullBackgroundFlag;
    /**
     * Base passed to RadioModel.getArtWork to build cover URLs, or null when there is no configure
     * model.
     */
    public String urlEndPoint;
    private CircleOptions circleOptions;
    private AudioManager audioManager;
    /**
     * Non-null only while registered, so registerPlayerReceiver cannot register twice and
     * onDestroy knows whether to unregister.
     */
    private ActionReceiver actionReceiver;
    /**
     * The cover spin in progress, or null; startRotation and stopRotation keep at most one running
     * at a time.
     */
    private RotateAnimation spinAnimation;

    @Override
    protected ActivitySingleRadioBinding createBinding() {
        return ActivitySingleRadioBinding.inflate(getLayoutInflater());
    }

    /**
     * Clears the animation from the cover view as well as cancelling it, and nulls the field so
     * the next startRotation builds a fresh one.
     */
    private void stopRotation() {

        if (spinAnimation != null) {
            viewBinding.layoutPlayer.imgCover.clearAnimation();
            spinAnimation.cancel();
            spinAnimation = null;
        }
    }

    /**
     * Used when no artwork URL can be found; the placeholder shape matches the one loadCoverArt
     * would use, and the background image and overlay are reset as well.
     */
    private void showDefaultCover() {
        if (uiPlayerType == 2
                || uiPlayerType == 3
                || uiPlayerType == 5
                || uiPlayerType == 6) {
            viewBinding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_circle_img_default);
        } else {
            viewBinding.layoutPlayer.imgCover.setImageResource(R.drawable.ic_big_rect_img_default);
        }
        viewBinding.imgBackground.setImageResource(R.drawable.background_transparent);
        viewBinding.viewBackgroundOverlay.setVisibility(View.GONE);

    }

    /**
     * Sets up the action bar and stores the endpoint that later artwork lookups need, so it must
     * run before updateSocialButtons and loadCoverArt.
     */
    private void applyConfigure() {
        ConfigureModel configureModel = dataManager.getConfigureModel();
        prepareActionBar();
        setActionBarMode(0);
        setActionBarTitle(R.string.title_home_screen);

        // With no configure model the endpoint stays null and getArtWork gets null.
        this.urlEndPoint = configureModel != null ? configureModel.getUrlEndPoint() : null;

        if (configureModel != null) configureModel.getApiKey();
    }

    /**
     * Errors are printed and swallowed; fullBackgroundFlag then keeps its earlier value, which is
     * 0 on first setup, so the overlay gets hidden.
     */
    private void applyFullBackground() {
        try {
            UIConfigModel uiConfigModel = dataManager.getUIConfigModel();
            fullBackgroundFlag = uiConfigModel != null ? uiConfigModel.getIsFullBg() : 0;

            if (fullBackgroundFlag == 1) {
                viewBinding.layoutPlayer.layoutContent.setBackgroundColor(Color.TRANSPARENT);
                if (rootLayout != null) rootLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every control here goes through onClick, which tells them apart by view id.
     */
    private void setControlClickListeners() {
        viewBinding.layoutPlayer.fbPlay.setOnClickListener(this);
        viewBinding.layoutPlayer.btnFacebook.setOnClickListener(this);
        viewBinding.layoutPlayer.btnInstagram.setOnClickListener(this);
        viewBinding.layoutPlayer.btnWebsite.setOnClickListener(this);
        viewBinding.layoutPlayer.btnTwitter.setOnClickListener(this);
        viewBinding.layoutPlayer.btnShare.setOnClickListener(this);
    }

    /**
     * Only types 3 and 6 spin; any other type leaves the cover still.
     */
    private void startRotation() {
        try {
            if (uiPlayerType == 3
                    || uiPlayerType == 6) {
                // Cancels a spin that is already running, so a second play event does not leave
                // two animations on the cover.
                stopRotation();

                // Six full turns of 2160 degrees about the view's centre in 180000 ms is 12
                // degrees per second, one turn every 30 seconds, repeated up to 1000 more times.
                spinAnimation = new RotateAnimation(0, 360 * 6,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) {
                    // Makes sure the start time is set only once, on the first frame, not on every
                    // later frame.
                    private boolean started;

                    // Start timing from the first frame that is actually drawn
                    @Override
                    public boolean getTransformation(long currentTime, Transformation outTransformation) {
                        if (!started) {
                            started = true;
                            setStartTime(currentTime);
                        }
                        return super.getTransformation(currentTime, outTransformation);
                    }
                };

                spinAnimation.setDuration(180000);
                spinAnimation.setRepeatCount(1000);
                viewBinding.layoutPlayer.imgCover.startAnimation(spinAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the title and cover as well as the social rows, and reads uiPlayerType and
     * circleOptions, so onSetUpViews calls it only after both are set.
     */
    private void updateSocialButtons() {
        try {
            RadioModel radioModel = dataManager.getSingleRadio();

            if (radioModel != null) {

                updateTitleInfo();

                loadCoverArt(radioModel.getArtWork(this.urlEndPoint));

                String urlFacebook = radioModel.getUrlFacebook();
                // Each social row is hidden when its URL is null or empty and shown otherwise, so
                // onClick never sees a tap for a missing link.
                viewBinding.layoutPlayer.layoutFacebook.setVisibility(TextUtils.isEmpty(urlFacebook) ?
                        View.GONE : View.VISIBLE);

                String urlTwitter = radioModel.getUrlTwitter();
                viewBinding.layoutPlayer.layoutTwitter.setVisibility(TextUtils.isEmpty(urlTwitter) ?
                        View.GONE : View.VISIBLE);

                String urlWebsite = radioModel.getUrlWebsite();
                viewBinding.layoutPlayer.layoutWebsite.setVisibility(TextUtils.isEmpty(urlWebsite) ?
                        View.GONE : View.VISIBLE);

                String urlInstagram = radioModel.getUrlInstagram();
                viewBinding.layoutPlayer.layoutInstagram.setVisibility(TextUtils.isEmpty(urlInstagram) ?
                        View.GONE : View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A positive value shows the remaining time through formatTime; zero or the -1 default for a
     * missing extra hides the label and resets it to 00:00.
     */
    private void updateSleepTimer(long timeInMillis) {
        viewBinding.layoutPlayer.tvSleepTimer.setVisibility(timeInMillis > 0 ? View.VISIBLE : View.INVISIBLE);
        viewBinding.layoutPlayer.tvSleepTimer.setText((timeInMillis > 0) ? formatTime(timeInMillis) : "00:00");
    }

    /**
     * When the player is prepared it only toggles; otherwise startDefaultPlayback loads the
     * station list and plays it, or warns when offline.
     */
    private void togglePlayback() {
        if (RadioPlayerManager.getInstance().isPrepared()) {
            startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
        } else {
            startDefaultPlayback();
        }
    }

    /**
     * Handles one action name from the broadcast; value is the long extra, or -1 when the
     * broadcast did not carry it.
     */
    public void onBroadcastAction(String action, long value) {

        // loading
        if (action.equalsIgnoreCase(".action.ACTION_LOADING")) {
            setLoading(true);
        }

        if (action.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            setLoading(false);
        }

        // Reset passes a null URL so loadCoverArt falls back to the current radio's own artwork.
        if (action.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            updateTitleInfo();
            loadCoverArt(null);
        } else if (action.equalsIgnoreCase(".action.ACTION_BUFFERING")) {
            // Buffering replaces the spinner with a percentage status, so loading is turned off
            // first.
            setLoading(false);
            showBuffering(value);
        }

        if (action.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            onPlaybackComplete();
            // After completion the cover goes back to the station artwork, or the placeholder if
            // there is none.
            loadCoverArt(null);
        } else if (action.equalsIgnoreCase(".action.ACTION_PAUSE")) {
            setPlayingState(false);
        } else if (action.equalsIgnoreCase(".action.ACTION_PLAY")) {
            setPlayingState(true);
        } else if (action.equalsIgnoreCase(".action.ACTION_STOP") ||
                action.equalsIgnoreCase(".action.ACTION_ERROR")) {
            // Stop and error both end playback; only an error also shows a toast, and its text
            // depends on whether the device is online.
            setPlayingState(false);
            viewBinding.layoutPlayer.tvSleepTimer.setVisibility(View.INVISIBLE);
            if (action.equalsIgnoreCase(".action.ACTION_ERROR")) {
                showToast(NetworkUtils.isOnline(this) ? R.string.info_play_error : R.string.info_connect_to_play);
            }
        } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
            updateTitleInfo();
        } else if (action.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
            updateSleepTimer(value);
        }
    }

    /**
     * An empty or null URL falls back to the current radio's artwork; if that is also empty, the
     * placeholder is shown.
     */
    public void loadCoverArt(String coverArtUrl) {

        // load default
        if (TextUtils.isEmpty(coverArtUrl)) {
            RadioModel model = RadioPlayerManager.getInstance().getCurrentRadio();
            coverArtUrl = model != null ? model.getArtWork(this.urlEndPoint) : null;
        }

        if (!TextUtils.isEmpty(coverArtUrl)) {
            // The circle layouts pass circleOptions to the loader, so circleOptions must be
            // created before the first call.
            if (uiPlayerType == 2
                    || uiPlayerType == 3
                    || uiPlayerType == 5
                    || uiPlayerType == 6) {
                GlideImageLoader.displayImage(this,
                        viewBinding.layoutPlayer.imgCover,
                        coverArtUrl,
                        circleOptions,
                        R.drawable.ic_big_circle_img_default);
            } else {
                GlideImageLoader.displayImage(this,
                        viewBinding.layoutPlayer.imgCover,
                        coverArtUrl,
                        R.drawable.ic_big_rect_img_default);
            }
        } else {
            showDefaultCover();
        }
    }

    /**
     * Listens only for the package-prefixed player broadcast action, which ActionReceiver checks
     * again before it reads any extras.
     */
    public void registerPlayerReceiver() {
        if (actionReceiver != null) return;

        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        this.registerReceiver(actionReceiver, intentFilter);

    }

    /**
     * Both paths hide the status layout; while loading the status text is hidden too and the
     * equalizer is stopped, so only the progress indicator shows.
     */
    public void setLoading(boolean isLoading) {

        viewBinding.layoutPlayer.layoutStatus.setVisibility(View.INVISIBLE);
        viewBinding.layoutPlayer.tvStatus.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);

        if (isLoading) {
            viewBinding.layoutPlayer.progressLoading.setVisibility(View.VISIBLE);
            viewBinding.layoutPlayer.progressLoading.show();

            if (viewBinding.layoutPlayer.equalizerView.isAnimating()) viewBinding.layoutPlayer.equalizerView.stopBars();
        } else {
            // The spinner is hidden only when it is visible, so a stop signal that arrives without
            // an earlier loading state changes nothing.
            if (viewBinding.layoutPlayer.progressLoading.getVisibility() == View.VISIBLE) {
                viewBinding.layoutPlayer.progressLoading.hide();
                viewBinding.layoutPlayer.progressLoading.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Asks for playback only when setCurrentRadio returns true; if that throws, a stop is sent so
     * the player is not left half set up.
     */
    public void playModel(RadioModel model) {
        try {
            if (RadioPlayerManager.getInstance().setCurrentRadio(model)) {
                startPlayerService(".action.ACTION_PLAY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            startPlayerService(".action.ACTION_STOP");
        }
    }

    /**
     * When offline, a prepared player is stopped and the user is warned; when online and already
     * prepared, nothing happens.
     */
    public void startDefaultPlayback() {
        if (!NetworkUtils.isOnline(this)) {
            if (RadioPlayerManager.getInstance().isPrepared()) {
                startPlayerService(".action.ACTION_STOP");
            }
            showToast(R.string.info_connect_to_play);
            return;
        }
        if (RadioPlayerManager.getInstance().isPrepared()) return;

        ArrayList<RadioModel> list = dataManager.getListData(DataManager.TYPE_ALL_RADIOS);
        if (list != null && list.size() > 0) {
            // The player gets its own shallow copy of the list, so changes to the player list do
            // not alter the data manager's list, while the first station is taken from the
            // original.
            ArrayList<RadioModel> copy = (ArrayList<RadioModel>) list.clone();

            RadioPlayerManager.getInstance().setPlayingList(copy);
            playModel(list.get(0));
            updateTitleInfo();
        }
    }

    /**
     * Stream metadata wins over station data: if the stream has a non-empty title, it replaces the
     * station name; otherwise the name shows, and the artist and tags follow the same rule.
     */
    public void updateTitleInfo() {

        try {
            RadioModel model = dataManager.getSingleRadio();
            // Selecting the name view lets it scroll when its layout uses marquee ellipsizing.
            viewBinding.layoutPlayer.tvRadioName.setSelected(true);
            if (model != null) {

                PlaybackInfo.StreamInfo track = RadioPlayerManager.getInstance().getStreamInfo();

                String defaultName = (track != null && !TextUtils.isEmpty(track.title)) ? track.title
                        : model.getName();

                String defaultTag = (track != null && !TextUtils.isEmpty(track.artist)) ? track.artist
                        : model.getTags();

                viewBinding.layoutPlayer.tvRadioName.setText(defaultName);
                viewBinding.layoutPlayer.tvRadioInfo.setText(defaultTag);
            } else {
                viewBinding.layoutPlayer.tvRadioName.setText(R.string.title_unknown);
                viewBinding.layoutPlayer.tvRadioInfo.setText(R.string.title_unknown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ended title, clears the info line and asks the player to stop, which is expected
     * to send back a stop broadcast that resets the play button.
     */
    public void onPlaybackComplete() {
        viewBinding.layoutPlayer.tvRadioName.setText(R.string.info_radio_ended_title);
        viewBinding.layoutPlayer.tvRadioInfo.setText("");
        startPlayerService(".action.ACTION_STOP");
    }

    /**
     * The spin is stopped while buffering; a value of zero or less, such as the -1 default, keeps
     * the old status text, and 42 becomes the string "42%" inside the buffering format.
     */
    public void showBuffering(long buffering) {

        viewBinding.layoutPlayer.tvStatus.setVisibility(View.VISIBLE);
        viewBinding.layoutPlayer.layoutStatus.setVisibility(View.INVISIBLE);
        stopRotation();

        if (buffering > 0) {
            String s = String.format(getString(R.string.format_buffering), buffering + "%");
            viewBinding.layoutPlayer.tvStatus.setText(s);
        }

        if (viewBinding.layoutPlayer.equalizerView.isAnimating()) viewBinding.layoutPlayer.equalizerView.stopBars();
    }

    /**
     * Shows the status layout instead of the status text, swaps the play and pause icon, and
     * starts or stops the equalizer and, for types 3 and 6, the cover spin.
     */
    public void setPlayingState(boolean isPlaying) {
        viewBinding.layoutPlayer.layoutStatus.setVisibility(View.VISIBLE);
        viewBinding.layoutPlayer.tvStatus.setVisibility(View.INVISIBLE);

        int playPauseResId = isPlaying ? R.drawable.ic_pause_white_36dp
                : R.drawable.ic_play_arrow_white_36dp;
        viewBinding.layoutPlayer.fbPlay.setImageResource(playPauseResId);

        if (isPlaying) {
            viewBinding.layoutPlayer.equalizerView.animateBars();
        } else {
            viewBinding.layoutPlayer.equalizerView.stopBars();
        }
        if (uiPlayerType == 3
                || uiPlayerType == 6) {
            if (isPlaying) {
                startRotation();
            } else {
                stopRotation();
            }
        }
    }

    /**
     * Matches the seek bar's range and position to the music stream; the device decides the
     * maximum, so it is read each time rather than fixed.
     */
    public void syncVolumeSeekBar() {
        try {
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            viewBinding.layoutPlayer.seekBarVolume.setMax(volumeMax);
            viewBinding.layoutPlayer.seekBarVolume.setProgress(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the running flag before stopping, and stops through the player when one is active;
     * otherwise the player manager is released directly.
     */
    @Override
    public void onExitApp() {
        AppPrefs.setAppRunning(this, false);
        updateScreenState();
        if (hasActivePlayer()) {
            startPlayerService(".action.ACTION_STOP");
        } else {
            RadioPlayerManager.getInstance().release();
        }
        super.onExitApp();
    }

    /**
     * The order matters: configure sets the endpoint, the background flag is read before the
     * overlay check, and uiPlayerType and circleOptions exist before updateSocialButtons draws the
     * cover.
     */
    @Override
    public void onSetUpViews() {
        super.onSetUpViews();
        AppPrefs.setAppRunning(this, true);
        setMainScreen(true);
        updateScreenState();
        applyConfigure();
        setUpExtraViews();
        applyFullBackground();
        circleOptions = new CircleOptions();

        if (fullBackgroundFlag == 0) {
            viewBinding.viewBackgroundOverlay.setVisibility(View.GONE);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        syncVolumeSeekBar();
        setControlClickListeners();

        UIConfigModel uiConfigModel = dataManager.getUIConfigModel();
        // The field is reassigned here, after the background and volume steps but before any cover
        // or spin code reads it.
        uiPlayerType = uiConfigModel != null ? uiConfigModel.getUiPlayer() : 6;

        updateSocialButtons();

        viewBinding.layoutPlayer.equalizerView.setAnimationDuration(2000);
        viewBinding.layoutPlayer.equalizerView.stopBars();

        viewBinding.layoutPlayer.seekBarVolume.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick) {
            }

            @Override
            public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Only touches change the system volume; setProgress calls from syncVolumeSeekBar,
                // volumeUp and volumeDown do not set the stream a second time.
                if (fromUserTouch) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String tickBelowText, boolean fromUserTouch) {
            }
        });

        // Registered before the first playback request below, so the first loading and play
        // broadcasts reach the views.
        registerPlayerReceiver();

        // A saved state means the screen is being rebuilt, so the views are restored from the
        // active player; a fresh start begins playback at once.
        if (savedState != null) {
            if (hasActivePlayer()) {
                setPlayingState(RadioPlayerManager.getInstance().isPlaying());
                PlaybackInfo.StreamInfo track = RadioPlayerManager.getInstance().getStreamInfo();
                loadCoverArt(track != null ? track.coverArt : null);
            }
        } else {
            togglePlayback();
        }
    }


    /**
     * Mirrors the volume bar and its two icons horizontally so they read from right to left.
     */
    @Override
    public void setUpRtl() {
        super.setUpRtl();

        viewBinding.layoutPlayer.seekBarVolume.setScaleX(-1.0f);
        viewBinding.layoutPlayer.imgVolumeDown.setScaleX(-1.0f);
        viewBinding.layoutPlayer.imgVolumeUp.setScaleX(-1.0f);

    }

    /**
     * The volume may have changed while the screen was away, so the seek bar is read again on
     * resume.
     */
    @Override
    public void onResumeScreen() {
        super.onResumeScreen();
        syncVolumeSeekBar();
    }

    @Override
    public void onClick(View view) {

        // Prefers the radio now playing and falls back to the configured single radio, so share
        // and social links work before playback starts.
        RadioModel radioModel = RadioPlayerManager.getInstance().getCurrentRadio();
        if (radioModel == null) {
            radioModel = dataManager.getSingleRadio();
        }

        String name = radioModel != null ? radioModel.getName() : null;

        int id = view.getId();

        // Each social button opens its URL only when it is non-empty, with the station name passed
        // as the page title; share gets the radio even when it is null.
        if (id == R.id.fb_play) {
            togglePlayback();
        } else if (id == R.id.btn_facebook) {
            String facebook = radioModel != null ? radioModel.getUrlFacebook() : null;
            if (!TextUtils.isEmpty(facebook)) openWebPage(name, facebook);
        } else if (id == R.id.btn_instagram) {
            String instagram = radioModel != null ? radioModel.getUrlInstagram() : null;
            if (!TextUtils.isEmpty(instagram)) openWebPage(name, instagram);
        } else if (id == R.id.btn_twitter) {
            String twitter = radioModel != null ? radioModel.getUrlTwitter() : null;
            if (!TextUtils.isEmpty(twitter)) openWebPage(name, twitter);
        } else if (id == R.id.btn_website) {
            String website = radioModel != null ? radioModel.getUrlWebsite() : null;
            if (!TextUtils.isEmpty(website)) openWebPage(name, website);
        } else if (id == R.id.btn_share) {
            shareRadio(radioModel);
        }
    }

    /**
     * Hides search, shows each social item only when its fixed link is non-empty, and shows the
     * ad-consent item only when the consent library reports a location in the EEA or unknown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            searchItem.setVisible(false);

            MenuItem facebook = menu.findItem(R.id.action_facebook);
            facebook.setVisible(!TextUtils.isEmpty("https://www.facebook.com/examplestation"));

            MenuItem insta = menu.findItem(R.id.action_insta);
            insta.setVisible(!TextUtils.isEmpty(""));

            MenuItem website = menu.findItem(R.id.action_website);
            website.setVisible(!TextUtils.isEmpty("https://station.example/app/#copyright"));

            MenuItem twitter = menu.findItem(R.id.action_twitter);
            twitter.setVisible(!TextUtils.isEmpty("https://www.youtube.com/channel/UCexamplechannel/v"));

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);

            MenuItem setAds = menu.findItem(R.id.action_setting_ads);
            setAds.setVisible(consentInformation.isRequestLocationInEeaOrUnknown());
            return true;
        } catch (Exception e) {
            // On any error the method returns false, and Android then does not display the menu.
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped, unless the screen is only recreated for a configuration change, and
        // the rotation cancelled before the receiver is unregistered, because later broadcasts
        // would touch views that are being destroyed.
        if (hasActivePlayer() && !isChangingConfigurations()) {
            startPlayerService(".action.ACTION_STOP");
        }
        stopRotation();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Volume keys are always consumed here and change the stream by one step; media keys are
     * consumed only when online with an active player, and otherwise go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDown();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {

            // Pause acts only while playing, and play acts only when prepared and not playing, so
            // neither key flips the player the wrong way; play/pause toggles in any state.
            if (NetworkUtils.isOnline(this) && hasActivePlayer() &&
                    RadioPlayerManager.getInstance().isPlaying()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {

            if (NetworkUtils.isOnline(this) && hasActivePlayer() &&
                    RadioPlayerManager.getInstance().isPrepared() &&
                    !RadioPlayerManager.getInstance().isPlaying()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {

            if (NetworkUtils.isOnline(this) && hasActivePlayer()
                    ) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Each known item runs its action, then the base class still gets every item, including ones
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.action_sleep_mode) {
            showSleepModeDialog();
        } else if (itemId == R.id.action_rate_me) {
            // Opens the app's store listing, built from the package name, and records that the
            // user was sent to rate it.
            IntentHelper.openUrl(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
            AppPrefs.setRated(this, true);
        } else if (itemId == R.id.action_share) {
            String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
            String msg = String.format(getString(R.string.info_share_app),
                    getString(R.string.app_name), url);
            // Sends the formatted share message as plain text through a chooser titled from
            // resources.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(intent,
                    getString(R.string.title_menu_share)));
        } else if (itemId == R.id.action_contact_us) {
            IntentHelper.sendEmail(this, "contact@station.example",
                    "",
                    "");
        } else if (itemId == R.id.action_facebook) {
            openWebPage(getString(R.string.title_facebook),
                    "https://www.facebook.com/examplestation");
        } else if (itemId == R.id.action_twitter) {
            openWebPage(getString(R.string.title_twitter),
                    "https://www.youtube.com/channel/UCexamplechannel/v");
        } else if (itemId == R.id.action_website) {
            openWebPage(getString(R.string.title_website), "https://station.example/app/#copyright");
        } else if (itemId == R.id.action_insta) {
            openWebPage(getString(R.string.title_instagram), "");
        } else if (itemId == R.id.action_term_of_use) {
            openWebPage(getString(R.string.title_term_of_use), "https://station.example/app/#copyright");
        } else if (itemId == R.id.action_privacy_policy) {
            openWebPage(getString(R.string.title_privacy_policy), "https://station.example/privacy-policy/");
        } else if (itemId == R.id.action_setting_ads) {
            // Shows the ad consent form again so the user can change an earlier choice.
            AdsManager.getInstance().showConsentForm(this, null);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setUpToolbar() {
        applyToolbar(viewBinding.layoutToolbar);
    }

    /**
     * Lowers the music stream by one step, kept at zero or above; for example a volume of 0 gives
     * -1, which is held at 0, and the seek bar moves before the stream is set.
     */
    public void volumeDown() {
        try {
            int nextValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
            if (nextValue < 0) nextValue = 0;

            viewBinding.layoutPlayer.seekBarVolume.setProgress(nextValue);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    nextValue, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the music stream by one step, capped at the device maximum; with a maximum of 15 and
     * a current level of 15, 16 is held at 15.
     */
    public void volumeUp() {
        try {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            int nextValue = current + 1;
            if (nextValue >= maxLevel) nextValue = maxLevel;

            viewBinding.layoutPlayer.seekBarVolume.setProgress(nextValue);

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    nextValue, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Receives state updates broadcast by the player
    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // One broadcast action carries every player event; the KEY_ACTION extra names the
            // event and value holds its data.
            if (intent != null) {

                try {
                    String action = intent.getAction();

                    if (!TextUtils.isEmpty(action)
                            && action.equals(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")) {
                        String name = intent.getStringExtra("KEY_ACTION");

                        if (!TextUtils.isEmpty(name)) {

                            // Only the cover art event carries a string value, the URL; every
                            // other event reads value as a long, with -1 when it is absent.
                            if (name.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {

                                String url = intent.getStringExtra("value");
                                loadCoverArt(url);

                            } else {

                                long value = intent.getLongExtra("value",
                                        -1L);
                                onBroadcastAction(name, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any error while handling a broadcast is printed and dropped, so one bad
                    // message cannot crash the receiver.
                    e.printStackTrace();
                }


            }


        }
    }
}
