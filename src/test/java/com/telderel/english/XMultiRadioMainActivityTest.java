/*
 * Drives the multi-station screen through its tabs, lists, search, favourites, mini and full
 * player, menu and connectivity changes, checking both the views and the RadioPlayerManager
 * singleton. Each test builds a fresh activity over the bundled data, with a PlayerHost created
 * first so the streams are registered. Any click that starts playback must be followed by
 * host.runServices, because playback only advances once the recorded service intents reach the
 * player service. Artwork and stream metadata arrive from other threads, so those tests wait with
 * host.idleUntil. tearDown releases the manager so that playback state does not leak into the next
 * test.
 */
package com.telderel.english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.telderel.english.model.RadioModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActivityMainBinding;
import unnamed.RadioPlayerManager;

/**
 * The multi-station screen over the bundled data, with PlayerHost playing the streams.
 */
@RunWith(RobolectricTestRunner.class)
public class XMultiRadioMainActivityTest {
    /**
     * Owns the player service for this test and registers each bundled stream, so playback can
     * succeed under Robolectric.
     */
    private PlayerHost host;
    /**
     * Kept so recreationKeepsTheTabAndThePlayer can recreate the activity and then read the new
     * instance.
     */
    private ActivityController<XMultiRadioMainActivity> controller;
    private XMultiRadioMainActivity activity;
    /**
     * Re-read in start after each recreation, because the old binding points at the destroyed
     * activity's views.
     */
    private ActivityMainBinding main;

    @Before
    public void setUp() {
        host = new PlayerHost();
        controller = Robolectric.buildActivity(XMultiRadioMainActivity.class).setup();
        // Shared with the recreation test, which calls it again to pick up the new activity.
        start();
    }

    @After
    public void tearDown() {
        RadioPlayerManager.getInstance().release();
    }

    private void start() {
        activity = controller.get();
        activity.onWindowFocusChanged(true);
        // Runs work the activity posted during setup and focus, such as filling the pager pages,
        // before the binding is read.
        shadowOf(Looper.getMainLooper()).idle();
        main = activity.viewBinding;
    }

    private RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.recycler_view);
    }

    private RecyclerView page(int position) {
        // Relies on the adapter's getItem returning the fragment the pager already shows;
        // requireView throws IllegalStateException for a fragment whose view was never created.
        return list(((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(position));
    }

    private RecyclerView detail(String tag) {
        return list(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    private View row(RecyclerView list, int position) {
        // Only rows the list has laid out have a holder; any other position gives null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void tabsShowTheBundledData() {
        assertEquals(4, main.tabLayout.getTabCount());
        assertEquals("Top chart", main.tabLayout.getTabAt(0).getText());
        assertEquals("Themes", main.tabLayout.getTabAt(3).getText());
        // The bundled data gives 3 top-chart stations, 4 genres and 3 themes; the favourites tab
        // at 2 is not fixed, so it is counted in favouriteReachesTheFavoritesTab instead.
        assertEquals(3, page(0).getAdapter().getItemCount());
        assertEquals("Blue Lantern Jazz", name(page(0), 0));
        assertEquals(4, page(1).getAdapter().getItemCount());
        assertEquals("Jazz", name(page(1), 0));
        assertEquals(3, page(3).getAdapter().getItemCount());
        assertEquals("Ocean", name(page(3), 0));
    }

    @Test
    public void tappingAStationPlaysItInTheMiniPlayer() {
        row(page(0), 1).performClick();
        // The click only records a start intent; isPlaying is true only after the player service
        // has handled it.
        host.runServices();
        RadioModel radio = RadioPlayerManager.getInstance().getCurrentRadio();
        assertEquals("Harbour Rock FM", radio.getName());
        assertTrue(RadioPlayerManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, main.playerLayout.getRoot().getVisibility());
        assertEquals(radio.getName(), main.playerLayout.tvRadioName.getText().toString());
        assertEquals(radio.getName(), ((TextView) activity.findViewById(R.id.tv_player_name)).getText().toString());
        // The mini player shows the pause icon while a station plays.
        assertEquals(R.drawable.ic_pause_white_36dp,
                shadowOf(main.playerLayout.btnSmallPlay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void genreOpensItsStationsAndBackReturns() {
        row(page(1), 0).performClick();
        // Lets the fragment transaction that opens the genre detail run before the containers are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.layoutContainer.getVisibility());
        assertEquals(View.GONE, main.tabLayout.getVisibility());
        assertEquals("Jazz", activity.getSupportActionBar().getTitle());
        RecyclerView stations = detail("TAG_FRAGMENT_DETAIL_GENRE");
        assertEquals(2, stations.getAdapter().getItemCount());
        assertEquals("Late Night Jazz", name(stations, 1));

        // With a detail open, back closes it and returns to the pager instead of leaving the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.layoutContainer.getVisibility());
        assertEquals(View.VISIBLE, main.viewPager.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_GENRE"));
    }

    @Test
    public void searchListsMatchesAndSearchesAgainInPlace() {
        // Passing true submits the query, the same as pressing search on the keyboard.
        activity.searchView.setQuery("jazz", true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView result = detail("TAG_FRAGMENT_DETAIL_SEARCH");
        assertEquals(2, result.getAdapter().getItemCount());

        activity.searchView.setQuery("rock", true);
        shadowOf(Looper.getMainLooper()).idle();
        // A second search reuses the open result fragment and refills its list, from 2 jazz
        // matches to 1 rock match, rather than stacking a new fragment.
        assertEquals(result, detail("TAG_FRAGMENT_DETAIL_SEARCH"));
        assertEquals(1, result.getAdapter().getItemCount());
        assertEquals("Harbour Rock FM", name(result, 0));
    }

    @Test
    public void favouriteReachesTheFavoritesTab() {
        int before = page(2).getAdapter().getItemCount();
        View favorite = row(page(0), 0).findViewById(R.id.btn_favorite);
        // The favourite button toggles; the first click adds the station to the end of the
        // favourites list, at position before.
        favorite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(favorite.isSelected());
        assertEquals(before + 1, page(2).getAdapter().getItemCount());
        assertEquals("Blue Lantern Jazz", name(page(2), before));

        favorite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click on the same button removes it again, so the count goes back to its
        // starting value.
        assertEquals(before, page(2).getAdapter().getItemCount());
    }

    @Test
    public void themeRepaintsTheMiniPlayer() {
        // No runServices is needed: the theme colours are applied on the click itself, before any
        // playback.
        row(page(3), 1).performClick();
        GradientDrawable background = (GradientDrawable) main.playerLayout.layoutSmallPlayer.getBackground();
        // The mini player's gradient takes the two colours of the second theme, in order.
        assertArrayEquals(new int[]{Color.parseColor("#FF5F6D"), Color.parseColor("#FFC371")}, background.getColors());
        assertTrue(main.layoutBackground.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void recreationKeepsTheTabAndThePlayer() {
        row(page(0), 1).performClick();
        host.runServices();
        // Tab 2 is chosen so that the check after recreation cannot pass by falling back to the
        // default tab 0.
        main.tabLayout.getTabAt(2).select();
        assertEquals(2, main.viewPager.getCurrentItem());
        controller.recreate();
        start();
        // Recreation may queue new service intents; they are run before the player state is
        // checked.
        host.runServices();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(2, main.tabLayout.getSelectedTabPosition());
        assertTrue(RadioPlayerManager.getInstance().isPlaying());
        assertEquals(View.VISIBLE, main.playerLayout.getRoot().getVisibility());
    }

    @Test
    public void aPageShownAgainFromTheBackStackListsItsData() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // That tag is the name FragmentPagerAdapter gives the fragment for position 0 of this
        // pager. Detaching it on the back stack destroys its view, and popping attaches it again
        // with a fresh view that must be filled anew.
        manager.beginTransaction().detach(manager.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0"))
                .addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        assertEquals(3, page(0).getAdapter().getItemCount());
    }

    @Test
    public void miniPlayerExpandsMovesCollapsesAndHidesOnExit() {
        row(page(0), 0).performClick();
        host.runServices();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(main.playerLayout.getRoot());
        main.playerLayout.layoutSmallPlayer.performClick();
        // The bottom sheet settles through an animation, so a second of looper time is let pass
        // before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // While the sheet is expanded, back only collapses it and the activity stays open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // Next and previous follow the top-chart order, here from position 0 to 1 and back to 0.
        main.playerLayout.btnSmallNext.performClick();
        host.runServices();
        assertEquals("Harbour Rock FM", RadioPlayerManager.getInstance().getCurrentRadio().getName());
        main.playerLayout.btnSmallPrev.performClick();
        host.runServices();
        assertEquals("Blue Lantern Jazz", RadioPlayerManager.getInstance().getCurrentRadio().getName());

        // With the sheet collapsed and no detail open, back finishes the activity and hides the
        // player.
        activity.onBackPressed();
        host.runServices();
        assertEquals(View.GONE, main.playerLayout.getRoot().getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLostConnectionStopsTheStreamAndItsReturnResumesIt() {
        row(page(0), 0).performClick();
        host.runServices();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back to simulate the connection returning.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network means offline; the broadcast then makes the app read that state.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.runServices();
        assertFalse(RadioPlayerManager.getInstance().isPlaying());
        assertEquals(activity.getString(R.string.info_radio_ended_title), main.playerLayout.tvRadioInfo.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.runServices();
        assertTrue(RadioPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void menuItemsFireTheirIntentsAndDialogs() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_me));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(activity.getPackageName()));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_website));
        assertEquals("https://station.example/#copyright", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting_ads));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static boolean showsDefault(ImageView cover) {
        return shadowOf(cover.getDrawable()).getCreatedFromResId() == R.drawable.ic_big_rect_img_default;
    }

    /** Writes a solid 8 x 8 image of the colour as name in dir; returns its path. */
    private static String writeImage(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replayedStationShowsItsArtworkInTheFullPlayer() throws Exception {
        File art = Files.createTempDirectory("art").toFile();
        // Any image will do here, so transparent is used; the checks only ask whether the cover is
        // still the default one. The file sits in the directory set as urlEndPoint, where artwork
        // is looked up by file name.
        writeImage(art, "radio1.png", Color.TRANSPARENT);
        activity.urlEndPoint = art.getPath();
        ImageView cover = activity.findViewById(R.id.img_player_cover);
        row(page(0), 0).performClick();
        host.runServices();
        // The cover loads off the main thread, so the test idles until it changes, for at most 5
        // s.
        host.idleUntil(() -> !showsDefault(cover));
        assertFalse(showsDefault(cover));

        row(page(0), 1).performClick();
        host.runServices();
        row(page(0), 0).performClick();
        host.runServices();
        // Checked without waiting: after the station is played again, its artwork must already be
        // in the full player.
        assertFalse(showsDefault(cover));
    }

    private static boolean shows(ImageView image, int color) {
        // Samples the centre pixel of the 8 x 8 test image; any drawable that is not a bitmap
        // counts as not showing the colour.
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(4, 4) == color;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewTitleKeepsTheStreamsCoverInBothPlayers() throws Exception {
        File art = Files.createTempDirectory("art").toFile();
        // Appended after a title, this closes the StreamTitle quote and adds a StreamUrl that
        // points at the blue image file.
        String cover = "';StreamUrl='" + writeImage(art, "cover.png", Color.BLUE) + "';";
        // The red station image lets the checks tell the stream's cover apart from the station's
        // own artwork.
        writeImage(art, "station.png", Color.RED);
        activity.urlEndPoint = art.getPath();
        CountDownLatch next = new CountDownLatch(1);
        String link = PlayerHost.serveIcy("StreamTitle='Kestrel Fields - Low Tide - Live" + cover, next,
                "StreamTitle='Kestrel Fields - Salt Road" + cover);
        RadioModel live = new RadioModel(99, "Live", "live", null, "station.png", link, null, null, null, null);
        // The one-item list is the playlist this station plays from.
        activity.playModel(live, new ArrayList<>(List.of(live)));
        host.runServices();
        ImageView mini = main.playerLayout.imgRadio;
        ImageView full = activity.findViewById(R.id.img_player_cover);
        // Both players must show the stream's blue cover before the second block is released.
        host.idleUntil(() -> shows(mini, Color.BLUE) && shows(full, Color.BLUE));
        next.countDown();
        // After the title changes to the second song, both players must still show the blue cover
        // instead of switching back to the red station image.
        host.idleUntil(() -> "Salt Road".equals(RadioPlayerManager.getInstance().getStreamInfo().title)
                && shows(mini, Color.BLUE) && shows(full, Color.BLUE));
        assertEquals("Salt Road", RadioPlayerManager.getInstance().getStreamInfo().title);
        assertTrue(shows(mini, Color.BLUE));
        assertTrue(shows(full, Color.BLUE));
    }
}

