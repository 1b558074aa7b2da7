package unnamed;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.telderel.english.model.RadioModel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Plays the current station of RadioPlayerManager with a MediaPlayer. It takes the screens'
 * actions as started intents, whose action is the package name followed by one of the names
 * below, and answers with an ACTION_BROADCAST_PLAYER broadcast for each state, its "KEY_ACTION"
 * extra holding the name without the package. While a station plays, its stream's ICY metadata
 * fills the manager's stream info.
 */
public class RadioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Every action is sent as the package name followed by one of these. For example,
     * "<package>.action.ACTION_PLAY" becomes ".action.ACTION_PLAY" once the prefix is cut.
     */
    private static final String ACTION_BROADCAST_PLAYER = ".action.ACTION_BROADCAST_PLAYER";
    private static final String KEY_ACTION = "KEY_ACTION";
    private static final String KEY_VALUE = "value";

    private static final String ACTION_PLAY = ".action.ACTION_PLAY";
    private static final String ACTION_TOGGLE_PLAYBACK = ".action.ACTION_TOGGLE_PLAYBACK";
    private static final String ACTION_STOP = ".action.ACTION_STOP";
    private static final String ACTION_NEXT = ".action.ACTION_NEXT";
    private static final String ACTION_PREVIOUS = ".action.ACTION_PREVIOUS";
    private static final String ACTION_CONNECTION_LOST = ".action.ACTION_CONNECTION_LOST";
    private static final String ACTION_UPDATE_SLEEP_MODE = ".action.ACTION_UPDATE_SLEEP_MODE";

    private static final String ACTION_LOADING = ".action.ACTION_LOADING";
    private static final String ACTION_DIMINISH_LOADING = ".action.ACTION_DIMINISH_LOADING";
    private static final String ACTION_BUFFERING = ".action.ACTION_BUFFERING";
    private static final String ACTION_PAUSE = ".action.ACTION_PAUSE";
    private static final String ACTION_ERROR = ".action.ACTION_ERROR";
    private static final String ACTION_COMPLETE = ".action.ACTION_COMPLETE";
    private static final String ACTION_RESET_INFO = ".action.ACTION_RESET_INFO";
    private static final String ACTION_UPDATE_INFO = ".action.ACTION_UPDATE_INFO";
    private static final String ACTION_UPDATE_COVER_ART = ".action.ACTION_UPDATE_COVER_ART";

    /**
     * One tick per second; the countdown drops by this much each time.
     */
    private static final long SLEEP_TICK_MS = 1000;

    /**
     * On the main looper, so sleep ticks run on the main thread. MetadataReader posts its results
     * through this handler as well.
     */
    private final Handler sleepHandler = new Handler(Looper.getMainLooper());
    private long sleepTimeLeft;
    // The id of the latest start, so stopping never drops a start that came after it.
    private int lastStartId;
    private MetadataReader metadataReader;

    // Counts the sleep time down by a second, and stops playback when none is left.
    private final Runnable sleepTick = new Runnable() {
        @Override
        public void run() {
            // Clamped at 0 for times that are not whole seconds. For example, 2500 ms goes to
            // 1500, then 500, then 0, and playback stops on the third tick.
            sleepTimeLeft = Math.max(0, sleepTimeLeft - SLEEP_TICK_MS);
            sendAction(ACTION_UPDATE_SLEEP_MODE, sleepTimeLeft);
            if (sleepTimeLeft > 0) {
                sleepHandler.postDelayed(this, SLEEP_TICK_MS);
            } else {
                stopPlayback(ACTION_STOP);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before any early return, so stopSelf(lastStartId) always names the newest
        // start, even one that was ignored.
        lastStartId = startId;
        String action = intent != null ? intent.getAction() : null;
        String prefix = getPackageName();
        // Foreign or missing actions are ignored. START_NOT_STICKY means the system does not
        // restart the service after killing it.
        if (action == null || !action.startsWith(prefix)) {
            return START_NOT_STICKY;
        }
        action = action.substring(prefix.length());

        try {
            if (action.equals(ACTION_PLAY)) {
                play();
            } else if (action.equals(ACTION_TOGGLE_PLAYBACK)) {
                togglePlayback();
            } else if (action.equals(ACTION_STOP)) {
                stopPlayback(ACTION_STOP);
            } else if (action.equals(ACTION_NEXT)) {
                moveInList(1);
            } else if (action.equals(ACTION_PREVIOUS)) {
                moveInList(-1);
            } else if (action.equals(ACTION_CONNECTION_LOST)) {
                // Only the player is freed and the station is kept, so a later toggle finds no
                // player and plays the station again.
                stopMetadataReader();
                RadioPlayerManager.getInstance().releasePlayer();
                sendAction(ACTION_CONNECTION_LOST);
            } else if (action.equals(ACTION_UPDATE_SLEEP_MODE)) {
                // A missing extra reads as 0, which cancels the timer.
                startSleepTimer(intent.getLongExtra(KEY_VALUE, 0));
            }
        } catch (Exception e) {
            // An exception from any action ends playback as an error and stops the service.
            e.printStackTrace();
            stopPlayback(ACTION_ERROR);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The timer and reader are stopped before the manager is released, so neither calls back
        // into a released state.
        sleepHandler.removeCallbacks(sleepTick);
        stopMetadataReader();
        RadioPlayerManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Opens the current station's stream in a new player; it starts once prepared.
     */
    private void play() {
        RadioPlayerManager manager = RadioPlayerManager.getInstance();
        // The old reader and player go first, so their callbacks and metadata no longer count for
        // the new stream.
        stopMetadataReader();
        manager.releasePlayer();

        RadioModel radio = manager.getCurrentRadio();
        String url = radio != null ? radio.getLinkRadio() : null;
        // No station or an empty url ends playback as an error and stops the service.
        if (TextUtils.isEmpty(url)) {
            stopPlayback(ACTION_ERROR);
            return;
        }

        // LOADING and RESET_INFO are sent before the player exists, so the screens clear the old
        // info while the stream is being prepared.
        sendAction(ACTION_LOADING);
        sendAction(ACTION_RESET_INFO);

        MediaPlayer player = new MediaPlayer();
        // Registered before prepareAsync, so onPrepared's isCurrentPlayer check passes; setPlayer
        // also marks the state as loading.
        manager.setPlayer(player);
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setDataSource(url);
            // Returns at once. onPrepared starts playback, and failures arrive through onError.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayback(ACTION_ERROR);
        }
    }

    /**
     * Pauses or resumes a prepared player; with no player at all, as after a lost connection,
     * plays the current station again.
     */
    private void togglePlayback() {
        RadioPlayerManager manager = RadioPlayerManager.getInstance();
        MediaPlayer player = manager.getPlayer();
        if (manager.isPrepared()) {
            // player is not null here, because isPrepared checked it.
            if (player.isPlaying()) {
                player.pause();
                sendAction(ACTION_PAUSE);
            } else {
                player.start();
                sendAction(ACTION_PLAY);
            }
        } else if (player == null && manager.getCurrentRadio() != null) {
            play();
        }
    }

    /**
     * Makes the station step places away in the playing list current, wrapping around at either
     * end, and plays it.
     */
    private void moveInList(int step) {
        RadioPlayerManager manager = RadioPlayerManager.getInstance();
        ArrayList<RadioModel> list = manager.getPlayingList();
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        int index = list.indexOf(manager.getCurrentRadio());
        // A station missing from the list moves to index 0 for either step. Java's % can be
        // negative: with size 5, index 0 and step -1 give (-1 % 5 + 5) % 5 = 4.
        int next = index < 0 ? 0 : ((index + step) % size + size) % size;
        // For a one-station list this keeps the same station, but play() below still restarts it.
        manager.setCurrentRadio(list.get(next));
        sendAction(ACTION_UPDATE_INFO);
        play();
    }

    /**
     * Counts down timeInMillis, broadcasting the time left every second; 0 cancels the countdown.
     */
    private void startSleepTimer(long timeInMillis) {
        sleepHandler.removeCallbacks(sleepTick);
        // A negative time is treated as 0 and cancels the timer.
        sleepTimeLeft = Math.max(0, timeInMillis);
        sendAction(ACTION_UPDATE_SLEEP_MODE, sleepTimeLeft);
        if (sleepTimeLeft > 0) {
            // The first tick comes a second later; the broadcast above already shows the full
            // time.
            sleepHandler.postDelayed(sleepTick, SLEEP_TICK_MS);
        }
    }

    /**
     * Cancels the sleep timer, releases the player and the current station, broadcasts the
     * action (STOP or ERROR) and stops the service.
     */
    private void stopPlayback(String action) {
        sleepHandler.removeCallbacks(sleepTick);
        sleepTimeLeft = 0;
        stopMetadataReader();
        RadioPlayerManager.getInstance().release();
        sendAction(action);
        // stopSelf with the latest id does not stop the service if a newer start has arrived.
        stopSelf(lastStartId);
    }

    private boolean isCurrentPlayer(MediaPlayer player) {
        // Identity, not equals: only the exact player the manager holds counts.
        return player != null && player == RadioPlayerManager.getInstance().getPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Late callbacks from a player that has since been replaced or released are dropped.
        if (!isCurrentPlayer(player)) return;
        RadioPlayerManager.getInstance().setPrepared(true);
        sendAction(ACTION_DIMINISH_LOADING);
        player.start();
        sendAction(ACTION_PLAY);
        // The metadata is read on a second connection to the same url, opened only once playback
        // has started.
        metadataReader = new MetadataReader(RadioPlayerManager.getInstance().getCurrentRadio().getLinkRadio());
        metadataReader.start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Players report buffering all through playback; only loading shows it.
        if (!isCurrentPlayer(player) || !RadioPlayerManager.getInstance().isLoading()) return;
        sendAction(ACTION_BUFFERING, percent);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (!isCurrentPlayer(player)) return;
        // Only broadcast. The player and the station are kept, so the screens decide what follows.
        sendAction(ACTION_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (isCurrentPlayer(player)) {
            stopPlayback(ACTION_ERROR);
        }
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // after it.
        return true;
    }

    private void stopMetadataReader() {
        if (metadataReader != null) {
            metadataReader.cancel();
            metadataReader = null;
        }
    }

    /**
     * Makes the info the current stream info, on the main thread, unless the reader has ended
     * since; broadcasts UPDATE_INFO, then UPDATE_COVER_ART with its cover URL (null without one),
     * as the screens' info update shows the station's artwork.
     */
    private void showStreamInfo(MetadataReader reader, PlaybackInfo.StreamInfo info) {
        // Drops info posted by a reader that was cancelled while the post was still queued.
        if (reader != metadataReader) return;
        RadioPlayerManager.getInstance().setStreamInfo(info);
        sendAction(ACTION_UPDATE_INFO);
        sendBroadcast(createBroadcast(ACTION_UPDATE_COVER_ART).putExtra(KEY_VALUE, info.coverArt));
    }

    /**
     * Skips metaInt bytes of audio and reads the ICY metadata block after them: a length byte L,
     * then L x 16 bytes of zero-padded text. Returns the text, or null when L is 0 (no change).
     */
    static String readMetadataBlock(DataInputStream in, int metaInt) throws IOException {
        // The audio bytes are read and thrown away. At the end of the stream readFully throws
        // EOFException, which ends the reader.
        in.readFully(new byte[metaInt]);
        // The length byte counts 16-byte units: a byte of 2 means a 32-byte block.
        int length = in.readUnsignedByte() * 16;
        if (length == 0) return null;
        byte[] block = new byte[length];
        in.readFully(block);
        // trim() also strips the zero padding, since '\0' is below a space.
        return new String(block, StandardCharsets.UTF_8).trim();
    }

    /**
     * The info of a metadata block such as "StreamTitle='Artist - Title';StreamUrl='cover';":
     * artist and title split at the first " - " (the whole text is the title without one), the
     * cover art from StreamUrl. Null when the block has no StreamTitle.
     */
    static PlaybackInfo.StreamInfo parseMetadata(String block) {
        String text = readField(block, "StreamTitle='");
        if (text == null) return null;
        PlaybackInfo.StreamInfo info = new PlaybackInfo.StreamInfo();
        int dash = text.indexOf(" - ");
        // The split is at the first " - " only: "A - B - C" gives artist "A" and title "B - C".
        info.artist = dash < 0 ? null : text.substring(0, dash);
        info.title = dash < 0 ? text : text.substring(dash + 3);
        String cover = readField(block, "StreamUrl='");
        // An empty StreamUrl='' is kept as null.
        info.coverArt = TextUtils.isEmpty(cover) ? null : cover;
        return info;
    }

    private static String readField(String block, String start) {
        int from = block.indexOf(start);
        if (from < 0) return null;
        from += start.length();
        // A field with no closing "';" runs to the end of the block: "StreamTitle='X" gives "X".
        int end = block.indexOf("';", from);
        return block.substring(from, end < 0 ? block.length() : end);
    }

    /**
     * Reads a stream's ICY metadata on its own connection until the stream ends or it is
     * cancelled, and shows each new block's StreamTitle. A stream without icy-metaint gives none.
     */
    private class MetadataReader extends Thread {
        private final String url;
        private volatile HttpURLConnection connection;
        private volatile boolean cancelled;

        MetadataReader(String url) {
            this.url = url;
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection current = connection;
            if (current != null) current.disconnect();
        }

        @Override
        public void run() {
            try {
                // Held in a volatile field so cancel() on another thread can disconnect it. If
                // cancel runs before this assignment, the flag check in the loop ends the read
                // after connecting.
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Asks the server to interleave metadata; without this header no icy-metaint comes
                // back.
                connection.setRequestProperty("Icy-MetaData", "1");
                // Connects to read the headers; a missing or unparsable header gives 0, and then
                // the reader ends.
                int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
                if (metaInt <= 0) return;
                DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                String last = null;
                while (!cancelled) {
                    String block = readMetadataBlock(in, metaInt);
                    // A block equal to the last one shown is skipped. A block with no StreamTitle
                    // is never saved as the last one.
                    PlaybackInfo.StreamInfo info = block != null && !block.equals(last) ? parseMetadata(block) : null;
                    if (info != null) {
                        last = block;
                        // Posted to the main thread; "this" lets showStreamInfo drop results from
                        // a reader that is no longer current.
                        sleepHandler.post(() -> showStreamInfo(this, info));
                    }
                }
            } catch (IOException e) {
                // The stream ended, or the reader was cancelled.
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }

    private void sendAction(String action) {
        sendBroadcast(createBroadcast(action));
    }

    private void sendAction(String action, long value) {
        // Values are always put as long, so BUFFERING's int percent is widened and receivers must
        // read it with getLongExtra.
        sendBroadcast(createBroadcast(action).putExtra(KEY_VALUE, value));
    }

    private Intent createBroadcast(String action) {
        Intent intent = new Intent(getPackageName() + ACTION_BROADCAST_PLAYER);
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra(KEY_ACTION, action);
        return intent;
    }
}
