/*
 * The RadioPlayerManager singleton carries the playing state between the service and the
 * assertions. It is released before and after each test, then given a two-station list with the
 * first station current. ShadowMediaPlayer gets a 600 s stream with a 100 ms preparation delay for
 * each good address, and an IOException for the bad one. Every action is the package name plus a
 * suffix. The send helper delivers the intent straight to onStartCommand and idles the main
 * looper, and the broadcasts helper reads the suffixes back from each broadcast's KEY_ACTION
 * extra.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telderel.english.model.RadioModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives RadioPlayerService with started intents over Robolectric's MediaPlayer and checks what
 * it broadcasts and what RadioPlayerManager reports.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerServiceTest {
    /**
     * These addresses serve only as keys into ShadowMediaPlayer's tables and are never opened.
     */
    private static final String URL_ONE = "http://radio.example/one";
    private static final String URL_TWO = "http://radio.example/two";
    private static final String URL_BAD = "http://radio.example/bad";

    private final RadioModel one = radio(1, URL_ONE);
    private final RadioModel two = radio(2, URL_TWO);
    private Application application;
    private RadioPlayerService service;
    private RadioPlayerManager manager;

    private static RadioModel radio(long id, String url) {
        // The sixth argument is the stream address the service plays, as the data-source check in
        // nextPlaysTheSecondStation shows.
        return new RadioModel(id, "Radio " + id, "tags", null, null, url, null, null, null, null);
    }

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_ONE),
                new ShadowMediaPlayer.MediaInfo(600000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_TWO),
                new ShadowMediaPlayer.MediaInfo(600000, 100));
        ShadowMediaPlayer.addException(DataSource.toDataSource(URL_BAD), new IOException());
        manager = RadioPlayerManager.getInstance();
        // Released first so that state left by any earlier test cannot leak into this one.
        manager.release();
        manager.setPlayingList(new ArrayList<>(Arrays.asList(one, two)));
        manager.setCurrentRadio(one);
        // Only created; each command comes through send rather than a real startService.
        service = Robolectric.buildService(RadioPlayerService.class).create().get();
    }

    @After
    public void tearDown() {
        RadioPlayerManager.getInstance().release();
    }

    private void send(String action) {
        send(action, null);
    }

    private void send(String action, Long value) {
        Intent intent = new Intent(application, RadioPlayerService.class)
                .setAction(application.getPackageName() + action);
        if (value != null) {
            // The extra is stored as a long under value, which is how the sleep timer length is
            // passed.
            intent.putExtra("value", value.longValue());
        }
        service.onStartCommand(intent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            // Each broadcast must use the single player action and be limited to the app's own
            // package.
            assertEquals(application.getPackageName() + ".action.ACTION_BROADCAST_PLAYER",
                    intent.getAction());
            assertEquals(application.getPackageName(), intent.getPackage());
            actions.add(intent.getStringExtra("KEY_ACTION"));
        }
        return actions;
    }

    private void playFirst() {
        send(".action.ACTION_PLAY");
        // Loading stays true until the shadow's 100 ms preparation ends, and idling exactly that
        // long lets onPrepared run.
        assertTrue(manager.isLoading());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void playBroadcastsLoadingThenPlay() {
        playFirst();
        assertTrue(manager.isPrepared());
        assertTrue(manager.isPlaying());
        assertFalse(manager.isLoading());
        List<String> actions = broadcasts();
        assertEquals(".action.ACTION_LOADING", actions.get(0));
        // The expected order is LOADING first, then DIMINISH_LOADING before PLAY, with PLAY last.
        assertTrue(actions.indexOf(".action.ACTION_DIMINISH_LOADING")
                < actions.indexOf(".action.ACTION_PLAY"));
        assertEquals(".action.ACTION_PLAY", actions.get(actions.size() - 1));
    }

    @Test
    public void toggleBroadcastsPause() {
        playFirst();
        send(".action.ACTION_TOGGLE_PLAYBACK");
        assertFalse(manager.isPlaying());
        // Toggling pauses without releasing, so the player stays prepared.
        assertTrue(manager.isPrepared());
        List<String> actions = broadcasts();
        assertEquals(".action.ACTION_PAUSE", actions.get(actions.size() - 1));
    }

    @Test
    public void nextPlaysTheSecondStation() {
        playFirst();
        send(".action.ACTION_NEXT");
        assertEquals(two, manager.getCurrentRadio());
        // The second station needs its own 100 ms preparation before it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(manager.isPlaying());
        // The player's data source must now be the second station's address.
        assertEquals(DataSource.toDataSource(URL_TWO), shadowOf(manager.getPlayer()).getDataSource());
    }

    @Test
    public void stopBroadcastsStopAndReleases() {
        playFirst();
        send(".action.ACTION_STOP");
        assertFalse(manager.isPrepared());
        assertFalse(manager.isPlaying());
        assertNull(manager.getCurrentRadio());
        // Stopping also clears the current radio and makes the service call stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
        List<String> actions = broadcasts();
        assertEquals(".action.ACTION_STOP", actions.get(actions.size() - 1));
    }

    @Test
    public void failingStreamBroadcastsError() {
        // The current radio is a station outside the playing list whose data source throws, so no
        // looper time is needed for the error.
        manager.setCurrentRadio(radio(3, URL_BAD));
        send(".action.ACTION_PLAY");
        assertFalse(manager.isPrepared());
        assertFalse(manager.isLoading());
        List<String> actions = broadcasts();
        assertEquals(".action.ACTION_ERROR", actions.get(actions.size() - 1));
    }

    @Test
    public void sleepTimerStopsPlayback() {
        playFirst();
        send(".action.ACTION_UPDATE_SLEEP_MODE", 3000L);
        // With a 3000 ms timer, playback continues after 2 s and ends once the third second
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(manager.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(manager.isPlaying());
        assertNull(manager.getCurrentRadio());
        List<Long> left = new ArrayList<>();
        for (Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (".action.ACTION_UPDATE_SLEEP_MODE".equals(intent.getStringExtra("KEY_ACTION"))) {
                left.add(intent.getLongExtra("value", -1));
            }
        }
        // The timer broadcasts the time left once per second, from the full 3000 down to 0.
        assertEquals(Arrays.asList(3000L, 2000L, 1000L, 0L), left);
        List<String> actions = broadcasts();
        assertEquals(".action.ACTION_STOP", actions.get(actions.size() - 1));
    }

    @Test
    public void bufferingIsSentOnlyWhileLoading() {
        // The looper is not idled after play, so the buffering update at 40 arrives while the
        // player is still loading.
        send(".action.ACTION_PLAY");
        service.onBufferingUpdate(manager.getPlayer(), 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(manager.isPlaying());
        service.onBufferingUpdate(manager.getPlayer(), 100);
        List<String> actions = broadcasts();
        // Equal first and last indexes mean at most one buffering broadcast was sent, since the
        // update at 100 came after playback had started.
        assertEquals(actions.lastIndexOf(".action.ACTION_BUFFERING"), actions.indexOf(".action.ACTION_BUFFERING"));
        assertEquals(".action.ACTION_PLAY", actions.get(actions.size() - 1));
    }

    @Test
    public void metadataBlocksGiveArtistTitleAndCover() throws IOException {
        // The title splits at the first " - ", and the apostrophe inside the artist name does not
        // end the quoted value.
        PlaybackInfo.StreamInfo info = RadioPlayerService.parseMetadata(
                "StreamTitle='Guns N' Roses - Paradise - Live';StreamUrl='http://host/cover.jpg';");
        assertEquals("Guns N' Roses", info.artist);
        assertEquals("Paradise - Live", info.title);
        assertEquals("http://host/cover.jpg", info.coverArt);
        // Without a separator, the whole value becomes the title and the artist stays null; a
        // block with no StreamTitle gives null as a whole.
        info = RadioPlayerService.parseMetadata("StreamTitle='News at ten';");
        assertNull(info.artist);
        assertEquals("News at ten", info.title);
        assertNull(info.coverArt);
        assertNull(RadioPlayerService.parseMetadata("StreamUrl='http://host/cover.jpg';"));

        // The bytes follow the ICY metadata layout with an interval of 2: two audio bytes, then a
        // length byte counted in 16-byte units.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(new byte[]{7, 7, 0, 7, 7, 1});
        stream.write(Arrays.copyOf("StreamTitle='A';".getBytes(StandardCharsets.UTF_8), 16));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(stream.toByteArray()));
        // The first call skips 7 and 7 and reads length 0, so it returns null; the second skips 7
        // and 7, reads length 1 and decodes the 16 bytes that follow.
        assertNull(RadioPlayerService.readMetadataBlock(in, 2));
        assertEquals("StreamTitle='A';", RadioPlayerService.readMetadataBlock(in, 2));
    }
}
