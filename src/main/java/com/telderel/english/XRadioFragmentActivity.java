/*
 * Shared base activity for the radio screens. onCreate loads the data synchronously, builds the
 * subclass's binding, restores the detail-fragment stack from saved tags, then runs setUpView.
 * setUpView calls the empty hooks in a fixed order and registers a connectivity receiver, which
 * onDestroy unregisters. fragmentStack mirrors the detail fragments added by openFragment, and
 * back navigation, backToHome and the saved tags all read it. Player commands go to
 * RadioPlayerService as intents whose action is prefixed with the package name.
 */
package com.telderel.english;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telderel.english.data.DataManager;
import com.telderel.english.model.RadioModel;
import com.telderel.english.ypylibs.activity.YPYFragmentActivity;
import com.telderel.english.ypylibs.fragment.YPYFragment;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActivityBindingBase;
import unnamed.AppPrefs;
import unnamed.IntentHelper;
import unnamed.NetworkUtils;
import unnamed.RadioPlayerManager;
import unnamed.RadioPlayerService;
import unnamed.SearchCallback;

/**
 * Base class of the radio screens: the binding and data, the toolbar, the player's actions, the
 * detail screens over the home screen, the theme and the device's connectivity.
 */
public abstract class XRadioFragmentActivity<T extends ActivityBindingBase> extends YPYFragmentActivity {

    /**
     * Sleep choices in minutes; index 0 is the "off" entry. The chosen minutes are sent in
     * milliseconds, so 15 becomes 900000.
     */
    private static final int[] SLEEP_MINUTES = {0, 5, 15, 30, 60};

    protected T viewBinding;
    protected DataManager dataManager;
    protected View rootLayout;
    protected Bundle savedState;
    /**
     * Detail fragments in the order they were opened; the last element is the one on top.
     */
    protected final ArrayList<Fragment> fragmentStack = new ArrayList<>();
    /**
     * Shown as the up arrow whenever setActionBarMode gets a non-zero mode. A subclass can change
     * it before calling that method.
     */
    protected int homeIndicator = androidx.appcompat.R.drawable.abc_ic_ab_back_material;
    protected SearchView searchView;
    /**
     * Chooses between finishAffinity and finish in onExitApp. Set by subclasses through
     * setMainScreen.
     */
    private boolean isMainScreen;
    private BroadcastReceiver connectionReceiver;

    protected abstract T createBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        dataManager = DataManager.getInstance(this);
        // Runs on the main thread before the binding is built, so the hooks called from setUpView
        // can read the lists. It returns at once when the data is already loaded.
        dataManager.loadData();
        viewBinding = createBinding();
        setContentView(viewBinding.getRoot());
        rootLayout = viewBinding.getRoot();
        if (savedInstanceState != null) {
            // Fragments survive recreation in the fragment manager, but the list does not. It is
            // rebuilt from the saved tags in their saved order, and a tag with no matching
            // fragment is dropped.
            ArrayList<String> tags = savedInstanceState.getStringArrayList("fragment_tags");
            if (tags != null) {
                for (String tag : tags) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) fragmentStack.add(fragment);
                }
            }
        }
        setUpView();
    }

    @Override
    public void setUpView() {
        // Hook order: player views, then the subclass's views, then the theme, then RTL
        // adjustments. A subclass can rely on its views existing when applyTheme runs.
        setupPlayerViews();
        onSetUpViews();
        applyTheme();
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setUpRtl();
        }
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Connectivity broadcasts carry no reliable state of their own, so the current
                // state is queried each time. The result picks which of the two hooks runs.
                if (NetworkUtils.isOnline(context)) {
                    onConnectionRestored();
                } else {
                    onConnectionLost();
                }
            }
        };
        // Registered each time setUpView runs; the field holds the last receiver, which onDestroy
        // unregisters.
        registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setupPlayerViews() {}

    public void onSetUpViews() {}

    public void setUpRtl() {}

    public void onResumeScreen() {}

    public void onConnectionLost() {}

    public void onConnectionRestored() {}

    public void applyTheme() {}

    public void notifyDataChanged(int action, long data, boolean isFromUser) {}

    /**
     * Subclasses override this; the base never has a playing fragment.
     */
    public boolean hasPlayingFragment() {
        return false;
    }

    /**
     * The app shows no ads, so no banner is set up.
     */
    public void setUpExtraViews() {
    }

    /**
     * Ends the app when the user leaves the home screen: the main screen closes every screen of
     * the app, another screen itself.
     */
    public void onExitApp() {
        if (isMainScreen) {
            finishAffinity();
        } else {
            finish();
        }
    }

    public void setMainScreen(boolean isMainScreen) {
        this.isMainScreen = isMainScreen;
    }

    /**
     * Keeps the screen awake while the app runs on the home screen.
     */
    public void updateScreenState() {
        if (AppPrefs.isAppRunning(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeScreen();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> tags = new ArrayList<>();
        // Saves each fragment's tag in stack order, so onCreate can find the fragments again and
        // keep their order.
        for (Fragment fragment : fragmentStack) tags.add(fragment.getTag());
        outState.putStringArrayList("fragment_tags", tags);
    }

    @Override
    protected void onDestroy() {
        if (connectionReceiver != null) {
            // Cleared after unregistering so a second onDestroy path does not unregister the same
            // receiver twice.
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Detail screens close first. Only when at most one remains does back leave the app.
        if (!handleBackPressed()) onExitApp();
    }

    /**
     * Closes the top detail screen and shows the one beneath it; false when one or none is open.
     */
    public boolean handleBackPressed() {
        // With [A, B] on the stack, B is removed and handed to its replaceExisting with this
        // activity, and the call returns true. With [A] alone it returns false, and onBackPressed
        // exits.
        if (fragmentStack.size() > 1) {
            YPYFragment fragment = (YPYFragment) fragmentStack.remove(fragmentStack.size() - 1);
            fragment.replaceExisting(this);
            return true;
        }
        return false;
    }

    /**
     * Closes every detail screen; false when none is open.
     */
    public boolean backToHome() {
        if (fragmentStack.isEmpty()) return false;
        // Removes every fragment in one transaction committed immediately, so the fragment manager
        // and the list agree before the list is cleared.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragmentStack) transaction.remove(fragment);
        transaction.commitNow();
        fragmentStack.clear();
        return true;
    }

    public String getCurrentFragmentTag() {
        // Null when no detail screen is open.
        return fragmentStack.isEmpty() ? null : fragmentStack.get(fragmentStack.size() - 1).getTag();
    }

    /**
     * Opens a detail screen in the container; anim is an animation resource, 0 for none.
     */
    public void openFragment(String tag, int containerId, String className, int anim, Bundle bundle) {
        // The fragment factory builds the class by name, so className must name a Fragment the
        // factory can construct without arguments.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only an enter animation is set; the exit animation is 0.
        if (anim != 0) transaction.setCustomAnimations(anim, 0);
        // commitNow adds the fragment synchronously, so it exists in the manager before it is
        // pushed on the stack.
        transaction.add(containerId, fragment, tag).commitNow();
        fragmentStack.add(fragment);
    }

    /**
     * Opens a detail screen over the one of currentTag, which shows again when it closes.
     */
    public void openFragmentOver(String tag, int containerId, String className, String currentTag, Bundle bundle) {
        // bundle must not be null. The tag of the covered screen travels to the new fragment under
        // "name_fragment". The covered screen is hidden rather than removed, so its state stays.
        bundle.putString("name_fragment", currentTag);
        Fragment current = getSupportFragmentManager().findFragmentByTag(currentTag);
        if (current != null) getSupportFragmentManager().beginTransaction().hide(current).commitNow();
        openFragment(tag, containerId, className, 0, bundle);
    }

    @Override
    public void updateScreenName(String screenName) {
        setActionBarTitle(screenName);
    }

    public void applyToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.layout_toolbar);
        if (toolbar != null) applyToolbar(toolbar);
    }

    public void prepareActionBar() {
        setUpToolbar();
    }

    public void setupActionBar(boolean showTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    /**
     * Mode 0 is the home screen, without the up indicator; any other mode shows it.
     */
    public void setActionBarMode(int mode) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Mode 0 turns the up arrow off and leaves the indicator as it was. Mode 1 or any
            // other value turns it on and sets homeIndicator.
            actionBar.setDisplayHomeAsUpEnabled(mode != 0);
            if (mode != 0) actionBar.setHomeAsUpIndicator(homeIndicator);
        }
    }

    public void setActionBarTitle(int titleId) {
        setActionBarTitle(getString(titleId));
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the back key: it closes the top detail
            // screen, or exits.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initSearchView(Menu menu, int itemId, SearchCallback callback) {
        MenuItem item = menu.findItem(itemId);
        // The menu item must carry a SearchView as its action view, or this cast fails.
        searchView = (SearchView) item.getActionView();
        searchView.setOnSearchClickListener(v -> callback.onOpen());
        searchView.setOnCloseListener(() -> {
            callback.onClose();
            // Returning false lets the SearchView also run its own close handling after the
            // callback.
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callback.onSubmit(query);
                // True marks the query as handled, so the SearchView does not fire its default
                // search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                callback.onTextChange(newText);
                return true;
            }
        });
    }

    public void hideVirtualKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden.
        if (view != null && manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The player is active while it has a station, from play until stop or error, also while a
     * lost connection holds the stream.
     */
    public boolean hasActivePlayer() {
        // Decided only by whether the player manager holds a current station.
        return RadioPlayerManager.getInstance().getCurrentRadio() != null;
    }

    private Intent playerIntent(String action) {
        // The action is the package name plus the suffix, so ".action.ACTION_UPDATE_SLEEP_MODE"
        // becomes "<package>.action.ACTION_UPDATE_SLEEP_MODE".
        return new Intent(this, RadioPlayerService.class).setAction(getPackageName() + action);
    }

    public void startPlayerService(String action) {
        startService(playerIntent(action));
    }

    public void showSleepModeDialog() {
        String[] items = new String[SLEEP_MINUTES.length];
        items[0] = getString(R.string.title_sleep_off);
        for (int i = 1; i < items.length; i++) {
            // Entries line up with SLEEP_MINUTES by index, so the dialog's "which" indexes
            // straight into the array.
            items[i] = getString(R.string.format_minutes, SLEEP_MINUTES[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_sleep_mode)
                .setItems(items, (dialog, which) -> startService(playerIntent(".action.ACTION_UPDATE_SLEEP_MODE")
                        .putExtra("value", SLEEP_MINUTES[which] * 60000L)))
                .show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public String formatTime(long timeInMillis) {
        long seconds = timeInMillis / 1000;
        // Whole seconds only; for example, 125000 ms gives "02:05". Minutes are not wrapped into
        // hours, so 3725000 ms gives "62:05". Locale.US keeps ASCII digits.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void openWebPage(String title, String url) {
        IntentHelper.openUrl(this, url);
    }

    public void shareRadio(RadioModel radio) {
        if (radio == null) return;
        // Prefers the station's website and falls back to its stream link when the website is
        // empty.
        String url = TextUtils.isEmpty(radio.getUrlWebsite()) ? radio.getLinkRadio() : radio.getUrlWebsite();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.info_share_app, radio.getName(), url));
        startActivity(Intent.createChooser(intent, getString(R.string.title_menu_share)));
    }

    /**
     * A colour as "#RRGGBB" to its value; 0 when there is none or it does not parse.
     */
    public int resolveColor(String color) {
        try {
            // A colour that parses to 0, such as fully transparent black, is indistinguishable
            // from "none" for callers.
            return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A left-to-right gradient; a middle colour of 0 means none.
     */
    public GradientDrawable createGradient(int startColor, int middleColor, int endColor) {
        // With start red, middle 0 and end blue, the array is {red, blue}, a two-stop gradient.
        int[] colors = middleColor == 0 ? new int[]{startColor, endColor} : new int[]{startColor, middleColor, endColor};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    /**
     * Paints the view with the chosen theme's gradient, top to bottom; without a theme it stays.
     */
    public void updateBackground(View view) {
        int startColor = resolveColor(AppPrefs.getGradientStartColor(this));
        int endColor = resolveColor(AppPrefs.getGradientEndColor(this));
        // If only one colour is set, the other is 0, transparent, so the gradient fades to it.
        // Nothing changes only when both are 0.
        if (view != null && (startColor != 0 || endColor != 0)) {
            GradientDrawable drawable = createGradient(startColor, 0, endColor);
            // Overrides the LEFT_RIGHT orientation that createGradient set.
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            view.setBackground(drawable);
        }
    }
}
