/*
 * Runs the main screen of a radio app. It shows a tabbed pager of station lists, a detail
 * container for genre and search results, and a bottom-sheet player that is a mini bar when
 * collapsed and a full player from the drag-drop fragment when expanded. Playback commands go out
 * through startPlayerService with an action suffix. Player state comes back as broadcasts to
 * PlayerBroadcastReceiver, which routes them to onPlaybackAction, and that updates the mini bar
 * and the drag-drop fragment. Current radio, playing list and playing or loading flags are shared
 * through the RadioPlayerManager singleton. Setup runs in two stages: onSetUpViews reads config,
 * builds tabs and registers the receiver, and the bottom sheet is built only on first window
 * focus, so code that reads bottomSheet depends on that having happened.
 */
package com.telderel.english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.behavior.model.FixAppBarLayoutBehavior;
import com.behavior.model.YPYBottomSheetBehavior;
import com.google.ads.consent.ConsentInformation;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.telderel.english.data.DataManager;
import com.telderel.english.fragment.FragmentDetailList;
import com.telderel.english.fragment.FragmentDragDrop;
import com.telderel.english.fragment.FragmentFavorite;
import com.telderel.english.fragment.FragmentGenre;
import com.telderel.english.fragment.FragmentTheme;
import com.telderel.english.fragment.FragmentTopChart;
import com.telderel.english.model.ConfigureModel;
import com.telderel.english.model.GenreModel;
import com.telderel.english.model.RadioModel;
import com.telderel.english.model.UIConfigModel;
import com.telderel.english.ypylibs.fragment.ViewPagerAdapter;
import com.telderel.english.ypylibs.fragment.YPYFragment;
import com.telderel.english.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

import unnamed.ActivityMainBinding;
import unnamed.AdsManager;
import unnamed.AppPrefs;
import unnamed.IntentHelper;
import unnamed.NetworkUtils;
import unnamed.PendingAction;
import unnamed.PlaybackInfo;
import unnamed.RadioPlayerManager;
import unnamed.SearchCallback;

/**
 * Implements the main activity.
 */
public class XMultiRadioMainActivity extends
                                      XRadioFragmentActivity<ActivityMainBinding>
                                      implements View.OnClickListener
{
    /**
     * Pending action count.
     */
    private int pendingActionCount;
    /**
     * Bottom sheet behavior.
     */
    private YPYBottomSheetBehavior<RelativeLayout> bottomSheet;
    /**
     * Url end point.
     */
    public String urlEndPoint;
    /**
     * Height of big images.
     */
    private int bigImageHeight;
    /**
     * User interface configuration.
     */
    private UIConfigModel uiConfig;
    /**
     * Configure model.
     */
    private ConfigureModel configure;
    /**
     * Drag drop fragment.
     */
    private FragmentDragDrop dragDropFragment;
    /**
     * Top chart fragment.
     */
    private FragmentTopChart topChartFragment;
    /**
     * Favorite fragment.
     */
    private FragmentFavorite favoriteFragment;
    /**
     * Connection lost.
     */
    public boolean connectionLost;
    /**
     * Indicate that the layout is ready <code>true</code>, <code>false</code>
     * otherwise.
     */
    private boolean layoutReady;
    /**
     * Broadcast receiver.
     */
    private PlayerBroadcastReceiver playerReceiver;
    /**
     * List of YPYFragment.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the tab to show at start. onSetUpViews restores it from saved state under
     * "view_pager_index" before setupTabs reads it, and onSaveInstanceState writes it back. It
     * indexes fragments directly, so it must be below the number of tabs setupTabs builds.
     */
    private int viewPagerIndex = 0;

    /**
     * Repaints the screen background, tints the mini player with the gradient colours from
     * preferences, and asks the drag-drop fragment to refresh its own theme.
     */
    @Override
    public void applyTheme()
    {
        updateBackground(viewBinding.layoutBackground);
        if(viewBinding.playerLayout.layoutSmallPlayer != null)
        {
            // Both ends come from preferences and pass through resolveColor before use. The
            // gradient is built from the start colour, a middle value of 0 and the end colour.
            int startC = resolveColor(AppPrefs.getGradientStartColor(this));
            int endC = resolveColor(AppPrefs.getGradientEndColor(this));

            // If both resolved colours are zero, the mini player keeps its current background. One
            // nonzero end is enough to apply the gradient. For example, start 0 and end nonzero
            // still replaces the background.
            if(startC != 0 || endC != 0)
            {
                GradientDrawable gd = createGradient(startC, 0, endC);
                viewBinding.playerLayout.layoutSmallPlayer.setBackground(gd);
            }
        }
        // dragDropFragment is looked up by id in onSetUpViews and may be null, so every use of it
        // in this class is guarded.
        if(dragDropFragment != null)
        {
            dragDropFragment.updateTheme();
        }
    }

    /**
     * After the base setup, right-aligns the station name and info text and sets the skip icons on
     * the mini-player buttons.
     */
    @Override
    public void setupPlayerViews()
    {
        super.setupPlayerViews();
        viewBinding.playerLayout.tvRadioName.setGravity(Gravity.END);
        viewBinding.playerLayout.tvRadioInfo.setGravity(Gravity.END);
        viewBinding.playerLayout.btnSmallPrev.setImageResource(R.drawable.ic_skip_previous_white_36dp);
        viewBinding.playerLayout.btnSmallNext.setImageResource(R.drawable.ic_skip_next_white_36dp);
    }

    @Override
    public void onExitApp()
    {
        // The running flag is cleared before updateScreenState, so the screen state is recomputed
        // as not running. onSetUpViews sets the flag the other way before the same call.
        AppPrefs.setAppRunning(this, false);

        updateScreenState();

        // With an active player, stopping goes through the service. Without one, the manager
        // singleton is released directly. The base exit handling runs last.
        if(hasActivePlayer())
        {
            startPlayerService(".action.ACTION_STOP");
        }
        else
        {
            RadioPlayerManager.getInstance().release();
        }

        super.onExitApp();
    }

    /**
     * Setup order matters here. The running flag and saved tab index come first, then config,
     * which setupTabs and applyFullBackground both read. Tabs, extra views, background and the
     * player receiver follow. The bottom sheet is not built here but in onWindowFocusChanged.
     */
    @Override
    public void onSetUpViews()
    {
        super.onSetUpViews();

        AppPrefs.setAppRunning(this, true);

        // savedState is non-null only when the activity is being recreated. The restored index
        // must be in place before setupTabs selects the first page.
        if (savedState != null) {
            viewPagerIndex = savedState.getInt("view_pager_index", 0);
        }

        updateScreenState();

        // initConfig fills configure and uiConfig. Later steps treat both as possibly null and
        // fall back to defaults.
        initConfig();
        // Replaces the app bar's coordinator behavior with FixAppBarLayoutBehavior before the
        // action bar is set up.
        CoordinatorLayout.LayoutParams appbarParams = (CoordinatorLayout.LayoutParams) viewBinding.appBar.getLayoutParams();
        appbarParams.setBehavior(new FixAppBarLayoutBehavior());
        setupActionBar(true);
        // The drag-drop fragment is declared in the layout, so it is found by id rather than
        // created. The cast assumes that id holds a FragmentDragDrop.
        dragDropFragment = (FragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.fragment_drag_drop);

        // The listener returns true for every event, so the img_touch view swallows all touches
        // and nothing beneath it receives them.
        findViewById(R.id.img_touch).setOnTouchListener((v, event) -> true);
        // Each mini-player button is routed through onClick, which dispatches on the view id.
        viewBinding.playerLayout.btnSmallPrev.setOnClickListener(this);
        viewBinding.playerLayout.btnSmallNext.setOnClickListener(this);
        viewBinding.playerLayout.btnSmallPlay.setOnClickListener(this);

        setupTabs();
        setUpExtraViews();
        applyFullBackground();
        registerPlayerReceiver();
        // A non-empty fragment stack means detail screens survived recreation. In that case the
        // screen returns to detail mode and takes its title from the top fragment, unless that
        // fragment's screen name is empty.
        if(fragmentStack != null && fragmentStack.size() > 0)
        {
            setDetailMode(true);
            YPYFragment f = (YPYFragment) fragmentStack.get(fragmentStack.size() - 1);
            if(!TextUtils.isEmpty(f.getScreenName()))
            {
                setActionBarTitle(f.getScreenName());
            }
        }
    }

    /**
     * Sends the service action that matches the tapped mini-player button. If a connection loss
     * was recorded and the device is still offline, it only shows a toast and sends nothing. Views
     * with any other id do nothing.
     */
    @Override
    public void onClick(View v)
    {
        // Check connection first.
        if(connectionLost && !NetworkUtils.isOnline(this))
        {
            showToast(R.string.info_connect_to_play);
            return;
        }
        int id = v.getId();
        if(id == R.id.btn_small_next)
        {
            startPlayerService(".action.ACTION_NEXT");
        }
        else if(id == R.id.btn_small_prev)
        {
            startPlayerService(".action.ACTION_PREVIOUS");
        }
        else if(id == R.id.btn_small_play)
        {
            startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    /**
     * Expand the bottom sheet if it is not expanded yet.
     */
    private void expandBottomSheet()
    {
        // Acts only when the sheet is not already expanded, so repeated taps do not call
        // onOpenPlayer again.
        if(bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            if(dragDropFragment != null)
            {
                dragDropFragment.onOpenPlayer();
            }
            // The sheet is unlocked so the user can drag it back down. The expanded-state callback
            // unlocks it as well.
            setSheetLocked(false);
        }
    }

    /**
     * Function retrieves the user interface configuration
     */
    private void initConfig()
    {
        // Configure
        configure = dataManager.getConfigureModel();
        // Both models come from dataManager and may be null. Every later reader checks for null
        // before use.
        uiConfig = dataManager.getUIConfigModel();

        prepareActionBar();

        // Sets the action bar to mode 0 and the home title before any tab or detail screen changes
        // the title.
        setActionBarMode(0);
        setActionBarTitle(R.string.title_home_screen);

        // urlEndPoint is passed to getArtWork wherever artwork URLs are built. It stays null when
        // there is no configure model.
        urlEndPoint = configure != null ? configure.getUrlEndPoint() : null;
        if(configure != null)
        {
            configure.getApiKey();
        }
    }

    /**
     * Sets up the bottom sheet and restores the player state.
     */
    private void restoreState()
    {
        // setupBottomSheet must run first. setMiniPlayerVisible reads bottomSheet's state and
        // would fail on a null behavior.
        setupBottomSheet();
        // Setup bottom player.
        boolean hasPlayer = hasActivePlayer();

        // The mini player is shown only while a player is active. Otherwise it stays hidden, as
        // setupBottomSheet left it.
        setMiniPlayerVisible(hasPlayer);

        // Load info if needed.
        if(hasPlayer)
        {
            // Update playing state.
            boolean isPlaying = RadioPlayerManager.getInstance().isPlaying();

            // Loading state is applied before playing state, so a buffering player shows the
            // progress view with the play icon set to match isPlaying.
            setLoadingState(RadioPlayerManager.getInstance().isLoading());

            setPlayingState(isPlaying);

            // Update play info
            refreshPlayerInfo(true);

            // A null stream info or cover art passes null to updateCoverArt, which then falls back
            // to the current radio's own artwork.
            PlaybackInfo.StreamInfo info = RadioPlayerManager.getInstance().getStreamInfo();
            updateCoverArt(info != null ? info.coverArt : null);
        }
    }

    /**
     * Setup full screen background
     */
    private void applyFullBackground()
    {
        // Any exception is printed and ignored, so a failure here does not stop onSetUpViews from
        // registering the receiver afterwards.
        try
        {
            // Apply full background if possible.
            if(uiConfig != null && uiConfig.getIsFullBg() == 1)
            {
                // When the UI config sets the full-background flag to 1, the container, pager and
                // root become transparent so the background layer shows through. The tab strip
                // gets an overlay colour so its text stays on a tinted band.
                viewBinding.layoutContainer.setBackgroundColor(Color.TRANSPARENT);
                viewBinding.viewPager.setBackgroundColor(Color.TRANSPARENT);
                viewBinding.tabLayout.setBackgroundColor(getResources().getColor(R.color.tab_overlay_color));
                if(rootLayout != null)
                {
                    rootLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the bottom sheet player.
     */
    private void setupBottomSheet()
    {
        // Like img_touch, this view consumes every touch event, so taps on it do not reach the
        // content behind the sheet.
        findViewById(R.id.img_fake_touch).setOnTouchListener((v, event) -> true);

        Resources resources = getResources();
        // The large-image height serves as the sheet's peek height and as the bottom padding
        // setMiniPlayerVisible adds to the content, so the collapsed bar never covers the list.
        bigImageHeight = resources.getDimensionPixelOffset(R.dimen.size_img_big);
        // Tapping the collapsed mini bar expands the sheet through onSmallPlayerClick.
        viewBinding.playerLayout.layoutSmallPlayer.setOnClickListener(v -> onSmallPlayerClick(v));

        // The cast assumes the player layout's root declares a YPYBottomSheetBehavior. Any other
        // behavior would make this line throw.
        bottomSheet = (YPYBottomSheetBehavior) BottomSheetBehavior.from(viewBinding.playerLayout.getRoot());
        bottomSheet.setPeekHeight(bigImageHeight);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // The callback crossfades the two player layouts while the sheet is dragged and sets app
        // bar, lock and control visibility on the settled states.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            /**
             * Slide offset.
             */
            float lastOffset;
            /**
             * Indicate app bar is hidding.
             */
            boolean appBarHidden;

            @Override
            public void onSlide(View bottomSheetView, float slideOffset)
            {
                try
                {
                    // The app bar collapses once per upward drag. lastOffset starts at 0, so the
                    // first event only records its offset. A later, larger offset hides the bar,
                    // for example 0.10 then 0.18. appBarHidden blocks repeats until a collapse
                    // resets it.
                    if(lastOffset > 0 && slideOffset > lastOffset && !appBarHidden)
                    {
                        // Only perform once.
                        setAppBarExpanded(false);
                        appBarHidden = true;
                    }
                    lastOffset = slideOffset;
                    // Both layouts are made visible during a drag because the settled states leave
                    // one of them gone or invisible.
                    viewBinding.playerLayout.layoutSmallPlayer.setVisibility(View.VISIBLE);
                    viewBinding.playerLayout.layoutFullPlayer.setVisibility(View.VISIBLE);
                    // The alphas always sum to 1. At offset 0.25 the small player is 0.75 opaque
                    // and the full player 0.25, and at 1 only the full player shows.
                    viewBinding.playerLayout.layoutSmallPlayer.setAlpha(1 - slideOffset);
                    viewBinding.playerLayout.layoutFullPlayer.setAlpha(slideOffset);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStateChanged(View bottomSheetView, int state)
            {
                try
                {
                    // Fully expanded shows only the full player, with the sheet unlocked so it can
                    // be dragged down.
                    if(state == BottomSheetBehavior.STATE_EXPANDED)
                    {
                        setAppBarExpanded(false);
                        setPlayerControlsVisible(true);
                        setSheetLocked(false);
                    }
                    else if(state == BottomSheetBehavior.STATE_COLLAPSED)
                    {
                        // Collapsing resets the once-per-drag flag, restores the app bar, locks
                        // the sheet and shows only the mini bar.
                        appBarHidden = false;
                        setAppBarExpanded(true);
                        setSheetLocked(true);
                        setPlayerControlsVisible(false);

                        // setMiniPlayerVisible ignores a hide request while the sheet is expanded.
                        // This check applies that hide once the sheet is back down, if playback
                        // stopped meanwhile.
                        if(!hasActivePlayer())
                        {
                            setMiniPlayerVisible(false);
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Starts hidden. restoreState shows it right after if a player is already active.
        setMiniPlayerVisible(false);
    }

    /**
     * Setup discover tabs.
     */
    private void setupTabs()
    {
        // Setup tab
        viewBinding.tabLayout.setTabTextColors(getResources().getColor(R.color.
                                          tab_text_normal_color),
              getResources().getColor(R.color.
                                          tab_text_focus_color));
        // Fixed mode with fill gravity spreads the tabs evenly across the width.
        viewBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewBinding.tabLayout.setTabRippleColor(null);

        // No elevation for the tab layout
        ViewCompat.setElevation(viewBinding.tabLayout, 0f);

        viewBinding.viewPager.setPagingEnabled(true);

        // Without a UI config both counts default to a positive value, so the genre and themes
        // tabs are shown. Only whether each value is above zero matters here.
        int uiGenre = uiConfig != null ? uiConfig.getUiGenre() : 5;
        int uiThemes = uiConfig != null ? uiConfig.getUiThemes() : 3;
        // Top chart and genre lists allow refreshing, and the top chart also allows loading more,
        // only when the configure model reports an online app.
        boolean allowRefresh = configure != null && configure.isOnlineApp();

        // Add tab
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.
                                                       title_tab_top_chart));
        // Tabs are added in the same conditional order as the fragments below, because a tab's
        // position indexes fragments. With uiGenre 0 and uiThemes 3, for example, the tabs are top
        // chart, favorite and themes at positions 0, 1 and 2.
        if(uiGenre > 0)
        {
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.
                                                           title_tab_discover));
        }
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.
                                                       title_tab_favorite));
        if(uiThemes > 0)
        {
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.
                                                           title_tab_themes));
        }

        Bundle bundle;

        // Radio Top Chart
        bundle = new Bundle();
        bundle.putInt("type",
                      DataManager.TYPE_TOP_CHART);
        bundle.putBoolean("is_tab",
                          true);
        bundle.putBoolean("read_cache",
                          true);
        bundle.putBoolean("allow_more",
                          allowRefresh);
        bundle.putBoolean("allow_refresh",
                          allowRefresh);
        bundle.putBoolean("cache_when_no_data",
                          true);
        // fragments.size() is the pager position this fragment will take. findTabFragment reuses a
        // fragment the manager restored at that position instead of creating a second one.
        topChartFragment = (FragmentTopChart) findTabFragment(fragments.size(), FragmentTopChart.class, bundle);
        fragments.add(topChartFragment);

        if(uiGenre > 0)
        {
            // Radio Genre
            bundle = new Bundle();
            bundle.putInt("type",
                          DataManager.TYPE_GENRE);
            bundle.putBoolean("is_tab",
                              true);
            bundle.putBoolean("read_cache",
                              true);
            bundle.putBoolean("allow_refresh",
                              allowRefresh);
            bundle.putBoolean("cache_when_no_data",
                              true);
            // Unlike the top chart and favorite tabs, the genre fragment is always created new
            // through the fragment factory rather than looked up by pager tag.
            Fragment genreFragment
                = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                                                                       FragmentGenre.class.
                                                                       getName());
            genreFragment.setArguments(bundle);
            fragments.add(genreFragment);

        }

        // Favorite
        bundle = new Bundle();
        bundle.putInt("type",
                      DataManager.TYPE_FAVORITE);
        bundle.putBoolean("is_tab",
                          true);
        // Favorites are read from offline data, with refresh and the no-data view turned off.
        bundle.putBoolean("offline_data",
                          true);
        bundle.putBoolean("allow_refresh",
                          false);
        bundle.putBoolean("allow_show_no_data",
                          false);
        favoriteFragment = (FragmentFavorite) findTabFragment(fragments.size(), FragmentFavorite.class, bundle);
        fragments.add(favoriteFragment);

        if(uiThemes > 0)
        {
            // Radio themes
            bundle = new Bundle();
            bundle.putInt("type",
                          DataManager.TYPE_THEMES);
            bundle.putBoolean("is_tab",
                              true);
            bundle.putBoolean("allow_more",
                              true);
            bundle.putBoolean("read_cache",
                              true);
            bundle.putBoolean("cache_when_no_data",
                              true);
            // Like the genre tab, the themes fragment is always instantiated new with its
            // arguments.
            Fragment themeFragment =
                    getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(),
                                                                         FragmentTheme.class.
                                                                         getName());
            themeFragment.setArguments(bundle);
            fragments.add(themeFragment);
        }

        ((YPYFragment) fragments.get(viewPagerIndex)).setHiddenFromUser(true);

        // The adapter gets the same list the tab listener indexes, so fragments must not be
        // reordered after this point.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
                                                        fragments,
                                                        viewBinding.viewPager);
        viewBinding.viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the tab count keeps every tab page alive when switching.
        viewBinding.viewPager.setOffscreenPageLimit(fragments.size());
        // The inherited listener moves the tab indicator when the user swipes the pager.
        viewBinding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewBinding.tabLayout)
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
            }
        });

        // Selecting a tab hides the keyboard, re-expands the app bar, moves the pager and asks
        // that page's fragment to load its content.
        viewBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                hideVirtualKeyboard();
                final int position = tab.getPosition();

                setAppBarExpanded(true);

                viewBinding.viewPager.setCurrentItem(position);
                ((YPYFragment) fragments.get(position)).loadContent();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });

        // Special to make first fragment be viewable.
        viewBinding.viewPager.setCurrentItem(viewPagerIndex);
    }

    /**
     * The tab fragment at the position that the fragment manager restored, or else a new one of
     * the class with the bundle as its arguments.
     */
    private Fragment findTabFragment(int position, Class<? extends Fragment> fragmentClass, Bundle bundle)
    {
        // The tag follows the page naming androidx FragmentPagerAdapter uses, so a restored page
        // is found only if ViewPagerAdapter names its pages the same way.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        if(fragment == null)
        {
            fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
            // Arguments are set only on a new instance. A restored fragment keeps the arguments it
            // was restored with.
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Set play back controls visibility.
     *
     * @param isVisible Play back controls visibility.
     */
    private void setPlayerControlsVisible(boolean isVisible)
    {
        // true shows only the full player, with the small bar gone. false shows the small bar and
        // makes the full player invisible.
        viewBinding.playerLayout.layoutSmallPlayer.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        viewBinding.playerLayout.layoutFullPlayer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Set visible for mini player.
     *
     * @param isVisible Visible status of mini player.
     */
    private void setMiniPlayerVisible(boolean isVisible)
    {
        // Requests to hide while the sheet is expanded are dropped, so the open full player stays
        // up. The collapse callback hides it later if no player is active.
        if(bottomSheet.getState()
                == BottomSheetBehavior.STATE_EXPANDED
                && !isVisible)
        {
            return;
        }
        viewBinding.playerLayout.getRoot().setVisibility(isVisible
                                      ? View.VISIBLE : View.GONE);

        // The bottom padding matches the peek height, so the last list items can scroll above the
        // collapsed bar. With the player hidden the padding returns to 0.
        viewBinding.viewPager.setPadding(0,
                       0,
                       0,
                       isVisible ? bigImageHeight : 0);
        viewBinding.layoutContainer.setPadding(0,
                       0,
                       0,
                       isVisible ? bigImageHeight : 0);

        // Hiding also collapses the sheet, so a later show starts from the collapsed bar.
        if(!isVisible)
        {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Fills the mini bar with the radio's name, info line and artwork, then tells the drag-drop
     * fragment to refresh. A null radio changes nothing, and any exception while binding is
     * printed and skipped.
     */
    private void bindPlayerInfo(RadioModel radioModel,
                                boolean isAnimate)
    {
        if(radioModel != null)
        {
            try
            {
                // Binding info always makes the mini player visible, so choosing a station shows
                // the bar even if it was hidden.
                setMiniPlayerVisible(true);
                // Set radio title
                viewBinding.playerLayout.tvRadioName.setText(Html.
                                       fromHtml(radioModel.
                                                        getName()));

                // The info line falls back from metadata to tags to the unknown-title string. For
                // example, empty metadata with tags "Jazz" shows Jazz.
                String category = radioModel.getMetaData();
                if(TextUtils.isEmpty(category))
                {
                    category = radioModel.getTags();
                    if(TextUtils.isEmpty(category))
                    {
                        category = getString(R.string.title_unknown);
                    }
                }
                viewBinding.playerLayout.tvRadioInfo.setText(category);
                // Selecting the TextView lets a marquee ellipsize scroll, if the layout sets one.
                viewBinding.playerLayout.tvRadioInfo.setSelected(true);
                String url = radioModel.
                        getArtWork(urlEndPoint);
                // An empty artwork URL shows the default rectangle image instead of calling the
                // loader.
                if(!TextUtils.isEmpty(url))
                {
                    GlideImageLoader.displayImage(this,
                                                  viewBinding.playerLayout.imgRadio,
                                                  url,
                                                  R.drawable.ic_rect_img_default);
                }
                else
                {
                    viewBinding.playerLayout.imgRadio.setImageResource(R.drawable.
                                                               ic_rect_img_default);
                }

                if(dragDropFragment != null)
                {
                    dragDropFragment.updateInfo(isAnimate);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refresh play info
     */
    private void refreshPlayerInfo(boolean isAnimate)
    {
        // Binds whatever radio the manager holds as current. When there is none, bindPlayerInfo
        // leaves the views unchanged.
        RadioModel currentRadio = RadioPlayerManager.getInstance().getCurrentRadio();
        bindPlayerInfo(currentRadio, isAnimate);
    }

    /**
     * Lock/Unlock user interaction.
     *
     * @param isLock Indicates that bottom sheet is locked. <code>true</code> Locked, <code>false</code> otherwise.
     */
    public void setSheetLocked(boolean isLock)
    {
        // Delegates to the custom behavior. It needs bottomSheet, so it must not run before
        // restoreState.
        bottomSheet.setLocked(isLock);
    }

    @Override
    protected ActivityMainBinding createBinding()
    {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    /**
     * User press genre item
     *
     * @param item Genre model.
     */
    public void openGenre(GenreModel item)
    {
        // A null genre does nothing. Otherwise the screen switches to detail mode with the genre
        // name as title and opens a detail list filtered by the genre id.
        if(item != null)
        {
            // Refreshing the genre list is allowed only for an online app, as with the tab lists.
            final boolean allowRefresh = configure != null && configure.isOnlineApp();

            setActionBarTitle(item.getName());
            setDetailMode(true);

            Bundle bundle;

            bundle = new Bundle();
            bundle.putInt("type",
                          7);
            bundle.putBoolean("allow_more",
                              true);
            bundle.putBoolean("read_cache",
                              false);
            bundle.putBoolean("allow_refresh",
                              true);
            bundle.putString("name_screen",
                             item.getName());
            bundle.putBoolean("allow_refresh",
                              allowRefresh);
            bundle.putLong("cat_id",
                           item.getId());

            // With no current detail fragment, openFragment starts a fresh one. Otherwise
            // openFragmentOver receives the current fragment's tag.
            String tag = getCurrentFragmentTag();
            if(TextUtils.isEmpty(tag))
            {
                openFragment("TAG_FRAGMENT_DETAIL_GENRE",
                   R.id.container,
                   FragmentDetailList.class.getName(),
                   0,
                   bundle);
            }
            else
            {
                openFragmentOver("TAG_FRAGMENT_DETAIL_GENRE",
                   R.id.container,
                   FragmentDetailList.class.getName(),
                   tag,
                   bundle);
            }
        }
    }

    private void performSearch(String text)
    {
        // Empty text does nothing. An existing search screen is reused and simply given the new
        // query.
        if(!TextUtils.isEmpty(text))
        {
            boolean allowMore = configure != null && configure.isOnlineApp();
            hideVirtualKeyboard();
            FragmentDetailList fragment = (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");

            if(fragment != null)
            {
                fragment.startSearch(text);
            }
            else
            {
                // Search data.
                backToHome();
                // A new search first clears detail screens through backToHome, then enters detail
                // mode under the search title before the search fragment opens.
                setActionBarTitle(R.string.title_search);
                setDetailMode(true);

                Bundle bundle = new Bundle();
                // Search results load more pages only for an online app, and never read the cache
                // or allow refresh.
                bundle.putInt("type",
                              8);
                bundle.putBoolean("allow_more",
                                  allowMore);
                bundle.putString("search_data",
                                 text);
                bundle.putBoolean("read_cache",
                                  false);
                bundle.putBoolean("allow_refresh",
                                  false);
                bundle.putString("name_screen",
                                 getString(R.string.title_search));
                openFragment("TAG_FRAGMENT_DETAIL_SEARCH",
                           R.id.container,
                           FragmentDetailList.class.getName(),
                           0,
                           bundle);
            }
        }
    }

    /**
     * Registers for the player broadcast action at most once, since a non-null receiver returns
     * early. onDestroy unregisters it and clears the field, so a later call can register again.
     */
    public void registerPlayerReceiver()
    {
        // Prevent register multiple times.
        if(playerReceiver != null)
        {
            return;
        }
        playerReceiver = new PlayerBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        // The action is the package name plus a suffix. PlayerBroadcastReceiver compares against
        // the same string, so both must change together.
        filter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        registerReceiver(playerReceiver,
                         filter);
    }

    /**
     * Back presses are handled in order: collapse an expanded player, then the parent's handling,
     * then leave detail screens through backToHome. Returning false lets the caller apply its
     * default back behaviour.
     */
    @Override
    public boolean handleBackPressed()
    {
        // Check for sheet first.
        if(collapseSheetIfExpanded())
        {
            return true;
        }
        if(super.handleBackPressed())
        {
            return true;
        }
        // Check fragment
        if(backToHome())
        {
            setDetailMode(false);
            return true;
        }

        return false;
    }

    /**
     * Reports true when any tab fragment says it is persistent. Otherwise, or if checking throws,
     * the parent class decides.
     */
    @Override
    public boolean hasPlayingFragment()
    {
        try
        {
            // Check our fragment first.
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof YPYFragment && ((YPYFragment) fragment).isPersistent()) {
                        return true;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return super.hasPlayingFragment();
    }

    /**
     * Builds the main menu, shows the link and ad-consent items according to their conditions, and
     * connects the search view to performSearch. An exception returns false, so no menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try
        {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_main,
                                      menu);

            // Each link item is visible only when the constant it opens is non-empty.
            // onOptionsItemSelected opens the same constants, so both places must be edited
            // together.
            menu.findItem(R.id.action_facebook)
                    .setVisible(!(TextUtils.isEmpty("https://www.facebook.com/examplepage")));
            menu.findItem(R.id.action_insta)
                    .setVisible(!(TextUtils.isEmpty("")));
            menu.findItem(R.id.action_website)
                    .setVisible(!(TextUtils.isEmpty("https://station.example/#copyright")));
            menu.findItem(R.id.action_twitter)
                    .setVisible(!(TextUtils.isEmpty("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));

            // The ad-consent item appears only when the consent library places the user in the EEA
            // or cannot tell.
            boolean showAdsSetting = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
            menu.findItem(R.id.action_setting_ads).setVisible(showAdsSetting);

            // Prepare search
            initSearchView(menu,
                       R.id.action_search,
                       new SearchCallback()
            {
                @Override
                public void onOpen()
                {
                }

                // The query is written back into the view with submit set to false, so it does not
                // fire a second submit, and the search then runs directly.
                @Override
                public void onSubmit(String text)
                {
                    if(!TextUtils.isEmpty(text))
                    {
                        searchView.setQuery(text,
                                         false);
                        performSearch(text);
                    }
                }

                @Override
                public void onTextChange(String text)
                {
                }

                @Override
                public void onClose()
                {
                }
            });
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each recognised item is handled here, and the call always falls through to the parent, whose
     * return value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int id = item.getItemId();
        if(id == R.id.action_sleep_mode)
        {
            showSleepModeDialog();
        }
        else if(id == R.id.action_rate_me)
        {
            // Opens the store page for this app's own package name, then records in preferences
            // that the user was sent to rate it.
            IntentHelper.openUrl(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));

            AppPrefs.setRated(this,
              true);
        }
        else if(id == R.id.action_share)
        {
            // The share message is built from a string resource with the app name and the same
            // store URL as the rate item.
            String rateUrl = String.format("https://play.google.com/store/apps/details?id=%1$s",
                                           getPackageName());

            String message = String.format(getString(R.string.info_share_app),
                                           getString(R.string.app_name),
                                           rateUrl);
            // A plain-text send intent goes through a chooser, so the user picks the target app
            // each time.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/*");
            i.putExtra(Intent.EXTRA_TEXT,
                       message);
            startActivity(Intent.createChooser(i,
                                               getString(R.string.title_menu_share)));
        }
        else if(id == R.id.action_contact_us)
        {
            IntentHelper.sendEmail(this,
                                        "contact@station.example",
                                        "",
                                        "");
        }
        else if(id == R.id.action_facebook)
        {
            openWebPage(getString(R.string.title_facebook), "https://www.facebook.com/examplepage");
        }
        else if(id == R.id.action_twitter)
        {
            openWebPage(getString(R.string.title_twitter), "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
        }
        else if(id == R.id.action_website)
        {
            openWebPage(getString(R.string.title_website), "https://station.example/#copyright");
        }
        else if(id == R.id.action_insta)
        {
            openWebPage(getString(R.string.title_instagram), "");
        }
        else if(id == R.id.action_term_of_use)
        {
            openWebPage(getString(R.string.title_term_of_use), "https://station.example/#copyright");
        }
        else if(id == R.id.action_privacy_policy)
        {
            openWebPage(getString(R.string.title_privacy_policy), "https://station.example/privacy-policy/");
        }
        else if(id == R.id.action_setting_ads)
        {
            // Shows the ad consent form with no listener.
            AdsManager.getInstance().showConsentForm(this, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Play list of radio.
     *
     * @param selectedRadio Play list of radio.
     * @param items Play list
     */
    private void playFromList(RadioModel selectedRadio,
                              ArrayList items)
    {
        // Passes the raw list on unchecked to playModelList, which treats it as a list of
        // RadioModel.
        playModelList(selectedRadio,
                           items);
    }

    /**
     * Play list of model data.
     *
     * @param selectedRadio Selected model.
     * @param items Play list.
     */
    private void playModelList(RadioModel selectedRadio,
                               ArrayList<RadioModel> items)
    {
        // Show info
        bindPlayerInfo(selectedRadio,
                            true);
        // The artwork URL is computed separately for the drag-drop fragment. A null radio passes
        // null.
        String artworkUrl = selectedRadio != null ? selectedRadio.getArtWork(urlEndPoint) : null;

        if(dragDropFragment != null)
        {
            dragDropFragment.updateArtwork(artworkUrl);
        }

        // An empty or null list stops here. The player info is bound, but no current radio is set
        // and nothing plays.
        if(items != null && items.size() > 0)
        {
            ArrayList<RadioModel> playingItems = RadioPlayerManager.getInstance().getPlayingList();

            // The playing list is replaced only when the manager has none or dataManager finds it
            // different. A shallow copy is stored, so later changes to the caller's list do not
            // alter the manager's.
            if(playingItems == null || !dataManager.isSameList(playingItems, items))
            {
                RadioPlayerManager.getInstance().setPlayingList((ArrayList<RadioModel>) items.clone());
            }
            // updatePlayButton sets the current radio and starts playback when the manager accepts
            // it.
            updatePlayButton(selectedRadio);
        }
    }

    /**
     * Play radio model
     *
     * @param selectedRadio Selected model.
     */
    public void playModel(RadioModel selectedRadio,
                          ArrayList<RadioModel> items)
    {
        // Check internet connection.
        if(!NetworkUtils.isOnline(this))
        {
            // Offline with a loss already recorded, it just shows a toast. Otherwise a prepared
            // player is stopped first and the same toast is shown. Either way nothing plays.
            if(connectionLost)
            {
                showToast(R.string.info_connect_to_play);
            }
            else
            {
                if(RadioPlayerManager.getInstance().isPrepared())
                {
                    startPlayerService(".action.ACTION_STOP");
                }
                showToast(R.string.info_connect_to_play);
            }
            return;
        }

        // Selecting the station that is already current is ignored, by RadioModel's equals, so it
        // does not restart the stream.
        RadioModel currentRadio = RadioPlayerManager.getInstance().getCurrentRadio();
        // The same radio then ingnore.
        if(currentRadio != null && currentRadio.
                equals(selectedRadio))
        {
            return;
        }

        // runPendingAction counts the request and runs it right away on this thread.
        runPendingAction(() -> playFromList(selectedRadio,
                                                   items));
    }

    @Override
    public void notifyDataChanged(int action,
                       long data,
                       boolean isFromUser)
    {

        // The top chart fragment is told on the calling thread. Favorite and drag-drop updates are
        // posted to the UI thread.
        super.notifyDataChanged(action,
                 data,
                 isFromUser);

        if(topChartFragment != null)
        {
            topChartFragment.onDataChanged(data,
                                  isFromUser);
        }

        runOnUiThread(() -> syncDataChanged(data,
                                         isFromUser));
    }

    /**
     * Sync changed data to fragments.
     *
     * @param data Changed data.
     * @param isFromUser Change from user or not.
     */
    private void syncDataChanged(long data,
                              boolean isFromUser)
    {
        // Favorites reload all their data rather than applying the single changed value.
        if(favoriteFragment != null)
        {
            favoriteFragment.refreshData();
        }

        if(dragDropFragment != null)
        {
            dragDropFragment.onDataChanged(data,
                                  isFromUser);
        }
    }

    @Override
    public void onConnectionLost()
    {
        super.onConnectionLost();
        // Stop media if possible.
        if(hasActivePlayer())
        {
            // The flag is set only when a player was active. onClick, playModel and
            // onConnectionRestored all read it.
            connectionLost = true;
            startPlayerService(".action.ACTION_CONNECTION_LOST");
        }
    }

    @Override
    public void onConnectionRestored()
    {
        super.onConnectionRestored();
        // Resume streaming.
        if(hasActivePlayer() && connectionLost)
        {
            // Resuming sends a toggle rather than a play action and clears the flag. It runs only
            // if this activity recorded the loss.
            connectionLost = false;
            startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    /**
     * Update status of play button.
     *
     * @param selectedRadio Radio to play.
     */
    public void updatePlayButton(RadioModel selectedRadio)
    {
        try
        {
            // The play icon is shown before starting. Later player broadcasts switch it through
            // setPlayingState.
            viewBinding.playerLayout.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);

            // Playback is started only when the manager accepts the radio as the new current one.
            if(RadioPlayerManager.getInstance().setCurrentRadio(selectedRadio))
            {
                startPlayerService(".action.ACTION_PLAY");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // On any failure the icon is reset and the service is told to stop.
            viewBinding.playerLayout.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            startPlayerService(".action.ACTION_STOP");
        }
    }

    /**
     * Update status of cover image.
     *
     * @param url Cover image Url.
     */
    public void updateCoverArt(String url)
    {
        try
        {
            // Not available, Get from current.
            if(TextUtils.isEmpty(url))
            {
                // An empty URL falls back to the current radio's artwork. Any exception in this
                // path is caught and printed below.
                RadioModel currentRadio = RadioPlayerManager.getInstance().getCurrentRadio();
                url = currentRadio.getArtWork(urlEndPoint);
            }

            if(!TextUtils.isEmpty(url))
            {
                GlideImageLoader.displayImage(this,
                                              viewBinding.playerLayout.imgRadio,
                                              url,
                                              R.drawable.ic_rect_img_default);
            }
            else
            {
                viewBinding.playerLayout.imgRadio.setImageResource(R.drawable.
                                                           ic_rect_img_default);
            }

            // The drag-drop fragment receives the same URL the mini bar used, which may still be
            // empty.
            if(dragDropFragment != null)
            {
                dragDropFragment.updateArtwork(url);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set Play button state.
     *
     * @param isPlaying Indicate is playing.
     */
    public void setPlayingState(boolean isPlaying)
    {
        // The pause icon shows while playing and the play icon otherwise. The drag-drop fragment
        // is kept in step.
        int resId = isPlaying ? R.drawable.
                ic_pause_white_36dp : R.drawable.
                ic_play_arrow_white_36dp;

        viewBinding.playerLayout.btnSmallPlay.setImageResource(resId);

        if(dragDropFragment != null)
        {
            dragDropFragment.setPlaying(isPlaying);
        }
    }


    /**
     * Set detail mode
     *
     * @param isDetail Is detail mode.
     */
    public void setDetailMode(boolean isDetail)
    {
        // Detail mode shows the container and hides the tabs and pager, and leaving detail mode
        // reverses this.
        viewBinding.layoutContainer.setVisibility(isDetail
                                      ? View.VISIBLE : View.GONE);
        viewBinding.tabLayout.setVisibility(isDetail
                                      ? View.GONE : View.VISIBLE);
        viewBinding.viewPager.setVisibility(isDetail
                                      ? View.GONE : View.VISIBLE);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDetail);
            getSupportActionBar().setHomeButtonEnabled(isDetail);
            // The home icon and custom view stay off in both modes, so only the up indicator
            // changes.
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(false);
            if(isDetail)
            {
                // Entering detail mode expands the app bar and sets the up indicator. Leaving it
                // restores the home title.
                setAppBarExpanded(true);
                getSupportActionBar().setHomeAsUpIndicator(homeIndicator);
            }
            else
            {
                // Reset data.
                setActionBarTitle(R.string.title_home_screen);
            }
        }
    }

    /**
     * Set loading state.
     *
     * @param isBuffering Indicate player is buffering.true it is, <code>false</code> otherwise.
     */
    public void setLoadingState(boolean isBuffering)
    {
        // While buffering, the three buttons become invisible, keeping their layout space so the
        // bar does not shift, and the progress view appears.
        viewBinding.playerLayout.btnSmallPlay.setVisibility(isBuffering
                                      ? View.INVISIBLE : View.VISIBLE);
        viewBinding.playerLayout.btnSmallNext.setVisibility(isBuffering
                                      ? View.INVISIBLE : View.VISIBLE);
        viewBinding.playerLayout.btnSmallPrev.setVisibility(isBuffering
                                      ? View.INVISIBLE : View.VISIBLE);
        viewBinding.playerLayout.progressLoading.setVisibility(isBuffering
                                      ? View.VISIBLE : View.GONE);
    }

    /**
     * Run pending action
     *
     * @param action Action.
     */
    public void runPendingAction(PendingAction action)
    {
        // The count goes up even for a null action. A non-null action then runs synchronously on
        // the caller's thread.
        pendingActionCount++;

        if(action != null)
        {
            action.execute();
        }
    }

    /**
     * Show/Hide app bar expanded state.
     *
     * @param expanded Expanded state.
     */
    public void setAppBarExpanded(boolean expanded)
    {
        // Expands or collapses the activity's app bar.
        viewBinding.appBar.setExpanded(expanded);
    }

    /**
     * Receiver for player broadcasts.
     */
    private class PlayerBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context,
                              Intent intent)
        {
            // Ignores a null intent. The action is checked again here even though the filter
            // already matches it, and any exception while handling is printed.
            if(intent == null)
            {
                return;
            }
            try
            {
                String action = intent.getAction();
                // Only the player broadcast action is handled. Any other or empty action is
                // dropped.
                if(action == null || TextUtils.isEmpty(action) || !action.equals(getPackageName() + ".action.ACTION_BROADCAST_PLAYER"))
                {
                    return;
                }
                // The playback action travels as the "KEY_ACTION" extra and is compared without
                // regard to case.
                String playbackAction = intent.getStringExtra("KEY_ACTION");

                if(!TextUtils.isEmpty(playbackAction))
                {
                    // A cover-art update carries a string "value". Every other action carries a
                    // long "value", which defaults to -1 when absent.
                    if(playbackAction.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART"))
                    {
                        String coverUrl = intent.getStringExtra("value");
                        updateCoverArt(coverUrl);
                    }
                    else
                    {
                        long value = intent.getLongExtra("value",
                                                     -1L);
                        onPlaybackAction(playbackAction,
                                              value);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the user taps the mini player.
     */
    private void onSmallPlayerClick(View v)
    {
        // Tapping the mini bar expands the sheet and notifies the drag-drop fragment.
        expandBottomSheet();
    }



    /**
     * Collapse the bottom sheet.
     *
     * @return <code>true</code> collapse succeeded, <code>false</code> otherwise.
     */
    public boolean collapseSheetIfExpanded()
    {
        // Returns true only when it actually collapsed an expanded sheet, which is how
        // handleBackPressed knows the back press was used.
        if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
        {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // The sheet is unlocked here, and the collapse callback locks it again once the
            // collapsed state is reached.
            setSheetLocked(false);
            return true;
        }
        return false;
    }

    /**
     * Occur when playback state is changed
     *
     * @param action New state of playback.
     * @param extra Extra data.
     */
    public void onPlaybackAction(String action,
                                 long extra)
    {
        // The first four checks are independent ifs, and the rest form one else-if chain starting
        // at connection lost. Each action string matches at most one branch, so only one block
        // runs per call.
        if(action.equalsIgnoreCase(".action.ACTION_LOADING"))
        {
            setLoadingState(true);
            // A loading event rebinds the mini bar with animation, and the drag-drop fragment gets
            // its spinner, info and the current artwork, or null when there is no radio.
            refreshPlayerInfo(true);
            if(dragDropFragment != null)
            {
                dragDropFragment.showLoading(true);
                dragDropFragment.updateInfo(false);

                RadioModel currentRadio = RadioPlayerManager.getInstance().getCurrentRadio();
                String url = currentRadio != null ? currentRadio.getArtWork(urlEndPoint) : null;
                dragDropFragment.updateArtwork(url);
            }
        }

        // When loading ends, the mini bar buttons return and the drag-drop fragment hides its
        // spinner.
        if(action.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING"))
        {
            setLoadingState(false);

            if(dragDropFragment != null)
            {
                dragDropFragment.showLoading(false);
                dragDropFragment.onDiminishLoading();
            }
        }

        // Resetting info clears only the drag-drop fragment's info and artwork. The mini bar is
        // left as it is.
        if(action.equalsIgnoreCase(".action.ACTION_RESET_INFO"))
        {
            if(dragDropFragment != null)
            {
                dragDropFragment.updateInfo(false);
                dragDropFragment.updateArtwork(null);
            }
        }

        // Completion shows the ended message and the play icon, and clears the full player's
        // artwork.
        if(action.equalsIgnoreCase(".action.ACTION_COMPLETE"))
        {
            setPlayingState(false);
            viewBinding.playerLayout.tvRadioInfo.setText(R.string.info_radio_ended_title);
            if(dragDropFragment != null)
            {
                dragDropFragment.onPlaybackEnded();
                dragDropFragment.updateArtwork(null);
            }
        }

        // A lost connection is shown the same way as completion, with the ended message and the
        // play icon.
        if(action.equalsIgnoreCase(".action.ACTION_CONNECTION_LOST"))
        {
            setPlayingState(false);
            viewBinding.playerLayout.tvRadioInfo.setText(R.string.info_radio_ended_title);
            if(dragDropFragment != null)
            {
                dragDropFragment.onPlaybackEnded();
                dragDropFragment.updateArtwork(null);
            }
        }
        else if(action.equalsIgnoreCase(".action.ACTION_BUFFERING"))
        {
            // Buffering keeps the mini bar in its loading look, while the full player hides its
            // spinner and shows the buffering value from extra.
            setLoadingState(true);
            if(dragDropFragment != null)
            {
                dragDropFragment.showLoading(false);
                dragDropFragment.updateBuffering(extra);
            }
        }
        else if(action.equalsIgnoreCase(".action.ACTION_PAUSE"))
        {
            setPlayingState(false);
        }
        else if(action.equalsIgnoreCase(".action.ACTION_PLAY"))
        {
            setPlayingState(true);
        }
        else if(action.equalsIgnoreCase(".action.ACTION_STOP") || action.equalsIgnoreCase(".action.ACTION_ERROR"))
        {
            // Stop and error share one path, and only error adds a toast.
            setPlayingState(false);

            // If the sheet is expanded this hide is dropped. collapseSheetIfExpanded below then
            // collapses it, and the collapse callback hides the bar once no player is active.
            setMiniPlayerVisible(false);
            if(dragDropFragment != null)
            {
                // Stopping clears the sleep timer display by passing 0.
                dragDropFragment.updateSleepTime(0);
                dragDropFragment.setPlaying(false);
            }

            collapseSheetIfExpanded();
            if(action.equalsIgnoreCase(".action.ACTION_ERROR"))
            {
                // The toast tells a play error apart from being offline by checking the connection
                // at that moment.
                showToast(NetworkUtils.isOnline(this)
                                   ? R.string.info_play_error : R.string.info_connect_to_play);
            }
        }
        else if(action.equalsIgnoreCase(".action.ACTION_UPDATE_INFO"))
        {
            // Info updates rebind without animation, unlike loading, which animates.
            refreshPlayerInfo(false);
        }
        else if(action.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE"))
        {
            // extra carries the sleep time for the drag-drop fragment.
            if(dragDropFragment != null)
            {
                dragDropFragment.updateSleepTime(extra);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event)
    {
        // Volume keys go to the full player only while the sheet is expanded. They are consumed
        // then even if the fragment is null, and otherwise fall through to the system.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
            {
                if(dragDropFragment != null)
                {
                    dragDropFragment.increaseVolume();
                }
                return true;
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            if(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
            {
                if(dragDropFragment != null)
                {
                    dragDropFragment.decreaseVolume();
                }
                return true;
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
        {
            // Every media key needs the device online and an active player, or it falls through to
            // the parent.
            if(NetworkUtils.isOnline(this) && hasActivePlayer())
            {
                startPlayerService(".action.ACTION_NEXT");
                return true;
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
        {
            if(NetworkUtils.isOnline(this) && hasActivePlayer())
            {
                startPlayerService(".action.ACTION_PREVIOUS");
                return true;
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
        {
            // Pause and play both send a toggle. Pause is sent only while playing, and play only
            // when prepared and not playing, so neither key flips the state the wrong way.
            if(NetworkUtils.isOnline(this) && hasActivePlayer() && RadioPlayerManager.getInstance().isPlaying())
            {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
        {
            if(NetworkUtils.isOnline(this) && hasActivePlayer() && RadioPlayerManager.getInstance().isPrepared() && !RadioPlayerManager.getInstance().isPlaying())
            {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }
        else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        {
            // The play/pause key toggles without checking the current state.
            if(NetworkUtils.isOnline(this) && hasActivePlayer())
            {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }
        // Keys not handled above go to the parent.
        return super.onKeyDown(keyCode,
                               event);
    }

    @Override
    protected void onDestroy()
    {
        // Stop the player, unless the screen is only recreated for a configuration change.
        if(hasActivePlayer() && !isChangingConfigurations())
        {
            // A configuration change recreates the activity, so the stream is kept then and
            // stopped only on a real destroy.
            startPlayerService(".action.ACTION_STOP");
        }

        if(playerReceiver != null)
        {
            // Unregister receiver
            unregisterReceiver(playerReceiver);
            // Clearing the field lets registerPlayerReceiver register again if it is called later.
            playerReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The current tab is saved after the base state so onSetUpViews can reselect it on
        // recreation.
        super.onSaveInstanceState(outState);

        // Save the current tab selection
        if (viewBinding.viewPager.getCurrentItem() >= 0)
        {
            outState.putInt("view_pager_index", viewBinding.viewPager.getCurrentItem());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        try
        {
            // Runs only on the first focus, since the layoutReady flag is never cleared. The
            // bottom sheet is built here rather than in onSetUpViews, and code that reads
            // bottomSheet needs this to have run first.
            if(!layoutReady)
            {
                layoutReady = true;
                // Refresh play info
                restoreState();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
