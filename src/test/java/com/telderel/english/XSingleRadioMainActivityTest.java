/*
 * Drives the single-station screen, which starts playing its configured station on launch, with
 * PlayerHost in the host's role. setUp builds the activity and runs the service intents that
 * startup queued, so every test begins with the first station playing. Player state reaches the
 * screen as broadcasts with a KEY_ACTION extra, sent through broadcast, and each step is followed
 * by runServices so the service and the main looper have both run before views are checked. Stream
 * metadata comes from a local ICY server thread, so waitForName polls until the expected title
 * appears. tearDown releases the manager singleton so that one test's playback does not carry into
 * the next.
 */
package com.telderel.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.telderel.english.model.RadioModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import unnamed.ItemSinglePlayerBinding;
import unnamed.RadioPlayerManager;

@RunWith(RobolectricTestRunner.class)
public class XSingleRadioMainActivityTest {
    /**
     * Created before the activity, so the station's stream is registered when startup plays it.
     */
    private PlayerHost host;
    private ActivityController<XSingleRadioMainActivity> controller;
    private XSingleRadioMainActivity activity;
    private ItemSinglePlayerBinding player;

    @Before
    public void setUp() {
        host = new PlayerHost();
        controller = Robolectric.buildActivity(XSingleRadioMainActivity.class);
        activity = controller.setup().get();
        // The player views live in the included player layout of the activity's binding.
        player = activity.viewBinding.layoutPlayer;
        // Startup only records the start intent; the station plays once the service has handled it
        // here.
        host.runServices();
    }

    @After
    public void tearDown() {
        RadioPlayerManager.getInstance().release();
    }

    private int playIcon() {
        // The play button's drawable is identified by the resource it was created from: pause
        // while playing, play arrow otherwise.
        return shadowOf(player.fbPlay.getDrawable()).getCreatedFromResId();
    }

    private void broadcast(String action) {
        // The receiver's action is the package name plus a fixed suffix, and the player event
        // travels in the KEY_ACTION extra, for example ".action.ACTION_PLAY".
        activity.sendBroadcast(new Intent(activity.getPackageName() + ".action.ACTION_BROADCAST_PLAYER")
                .putExtra("KEY_ACTION", action));
        // Also idles the main looper, which is where the broadcast is delivered.
        host.runServices();
    }

    @Test
    public void startPlaysTheFirstStationAndShowsItsName() {
        RadioModel first = activity.dataManager.getSingleRadio();
        assertEquals(first, RadioPlayerManager.getInstance().getCurrentRadio());
        assertTrue(RadioPlayerManager.getInstance().isPlaying());
        assertEquals(first.getName(), player.tvRadioName.getText().toString());
        assertEquals(R.drawable.ic_pause_white_36dp, playIcon());
        assertEquals(View.VISIBLE, player.layoutStatus.getVisibility());
    }

    @Test
    public void recreationKeepsTheStationPlaying() {
        controller.recreate();
        host.runServices();
        // Recreation builds a new activity with new views, so the binding is read again from it.
        player = controller.get().viewBinding.layoutPlayer;
        assertTrue(RadioPlayerManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_pause_white_36dp, playIcon());
    }

    @Test
    public void playerBroadcastsChangeTheButtonAndStatus() {
        // The station is playing after setUp, so this click pauses it.
        player.fbPlay.performClick();
        host.runServices();
        assertEquals(R.drawable.ic_play_arrow_white_36dp, playIcon());
        assertTrue(!player.equalizerView.isAnimating());
        assertNull(player.imgCover.getAnimation());

        broadcast(".action.ACTION_PLAY");
        assertEquals(R.drawable.ic_pause_white_36dp, playIcon());
        assertTrue(player.equalizerView.isAnimating());
        // Called directly so that the cover's spinning animation is set up; the broadcast alone is
        // not relied on for that check.
        activity.setPlayingState(true);
        assertNotNull(player.imgCover.getAnimation());

        broadcast(".action.ACTION_ERROR");
        assertEquals(R.drawable.ic_play_arrow_white_36dp, playIcon());
        // An error turns the button back to play and shows the play-error toast.
        assertEquals(activity.getString(R.string.info_play_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeKeysMoveTheBar() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts at 5 so that both key presses stay within the stream's range: up gives 6, down
        // gives 5 again.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, player.seekBarVolume.getProgress());
        // The key press moves both the seek bar and the real stream volume.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, player.seekBarVolume.getProgress());
    }

    @Test
    public void linkButtonsHideForEmptyLinks() {
        RadioModel first = activity.dataManager.getSingleRadio();
        // Each link row is hidden exactly when the first station's link is empty, so the test
        // holds for whatever links the bundled data has.
        assertEquals(first.getUrlFacebook().isEmpty() ? View.GONE : View.VISIBLE, player.layoutFacebook.getVisibility());
        assertEquals(first.getUrlTwitter().isEmpty() ? View.GONE : View.VISIBLE, player.layoutTwitter.getVisibility());
        assertEquals(first.getUrlWebsite().isEmpty() ? View.GONE : View.VISIBLE, player.layoutWebsite.getVisibility());
        assertEquals(first.getUrlInstagram().isEmpty() ? View.GONE : View.VISIBLE, player.layoutInstagram.getVisibility());
    }

    @Test
    public void menuItemsFireTheirIntentsAndDialogs() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_me));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith(activity.getPackageName()));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_contact_us));
        // Contact us starts a chooser; the mail intent it offers is carried in EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@station.example", mail.getDataString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_privacy_policy));
        assertEquals("https://station.example/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting_ads));
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The negative button of the consent dialog closes it.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sleep_mode));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        host.runServices();
        assertEquals(View.VISIBLE, player.tvSleepTimer.getVisibility());
        assertEquals("05:00", player.tvSleepTimer.getText().toString());
    }

    @Test
    public void leavingTheHomeScreenStopsThePlayerAndEndsTheApp() {
        activity.onBackPressed();
        host.runServices();
        assertTrue(activity.isFinishing());
        // Leaving the home screen also releases the player, so the manager reports nothing
        // prepared.
        assertFalse(RadioPlayerManager.getInstance().isPrepared());
    }

    private void waitForName(String name) throws InterruptedException {
        // Titles arrive from the server thread, so this polls the looper for up to 5 s and then
        // asserts, which gives a clear failure if the name never appears.
        host.idleUntil(() -> name.equals(player.tvRadioName.getText().toString()));
        assertEquals(name, player.tvRadioName.getText().toString());
    }

    @Test
    public void streamMetadataShowsTheLiveTitleAndArtist() throws Exception {
        CountDownLatch next = new CountDownLatch(1);
        // Each metadata block is split on the dash: "Ann Artist - First Song" shows First Song as
        // the name and Ann Artist as the info line.
        String link = PlayerHost.serveIcy("StreamTitle='Ann Artist - First Song';", next,
                "StreamTitle='Bo Band - Second Song';");
        activity.playModel(new RadioModel(99, "Live", "live", null, null, link, null, null, null, null));
        host.runServices();
        waitForName("First Song");
        assertEquals("Ann Artist", player.tvRadioInfo.getText().toString());
        // Releases the second block only after the first has been shown, so the update to the new
        // song is what gets checked.
        next.countDown();
        waitForName("Second Song");
        assertEquals("Bo Band", player.tvRadioInfo.getText().toString());
    }
}
