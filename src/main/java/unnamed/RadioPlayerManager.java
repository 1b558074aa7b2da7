package unnamed;

import android.media.MediaPlayer;

import com.telderel.english.model.RadioModel;

import java.util.ArrayList;

/**
 * The player's state shared by the screens and RadioPlayerService: the current station, the list
 * it plays through and the MediaPlayer. Only the service drives the MediaPlayer; the screens read
 * the state and send it actions.
 */
public class RadioPlayerManager {

    /**
     * The fields below are not synchronized. The service changes them on the main thread, and
     * metadata results are posted there too.
     */
    private static RadioPlayerManager instance;

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean loading;
    private RadioModel currentRadio;
    private ArrayList<RadioModel> playingList;
    // Filled by RadioPlayerService from the stream's ICY metadata.
    private PlaybackInfo.StreamInfo streamInfo;

    private RadioPlayerManager() {
    }

    public static synchronized RadioPlayerManager getInstance() {
        if (instance == null) {
            instance = new RadioPlayerManager();
        }
        return instance;
    }

    /**
     * True once the stream is prepared, until the player is released.
     */
    public boolean isPrepared() {
        // Checks the player as well, because releasePlayer sets it to null.
        return mediaPlayer != null && prepared;
    }

    public boolean isPlaying() {
        // isPlaying() can throw in a bad player state; that is read as not playing.
        try {
            return isPrepared() && mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True while the stream is being prepared.
     */
    public boolean isLoading() {
        return mediaPlayer != null && loading;
    }

    public RadioModel getCurrentRadio() {
        return currentRadio;
    }

    /**
     * Makes the station current and returns true, or returns false when it already is. A new
     * station starts with no stream info.
     */
    public boolean setCurrentRadio(RadioModel radio) {
        // Sameness is decided by RadioModel.equals. Null against null counts as the same, so it
        // returns false.
        if (radio == null ? currentRadio == null : radio.equals(currentRadio)) {
            return false;
        }
        currentRadio = radio;
        // Cleared so the previous station's song is never shown for the new one.
        streamInfo = null;
        return true;
    }

    public ArrayList<RadioModel> getPlayingList() {
        return playingList;
    }

    public void setPlayingList(ArrayList<RadioModel> playingList) {
        // Stored as given, not copied, so the caller's later changes show up in next and previous.
        this.playingList = playingList;
    }

    /**
     * The info of the playing stream, or null when it gives none.
     */
    public PlaybackInfo.StreamInfo getStreamInfo() {
        return streamInfo;
    }

    void setStreamInfo(PlaybackInfo.StreamInfo streamInfo) {
        this.streamInfo = streamInfo;
    }

    /**
     * Stops and frees the player and forgets the current station and its stream info. The playing
     * list is kept.
     */
    public void release() {
        releasePlayer();
        currentRadio = null;
        streamInfo = null;
    }

    MediaPlayer getPlayer() {
        return mediaPlayer;
    }

    /**
     * Takes a new, not yet prepared player; the previous one must have been released.
     */
    void setPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        this.prepared = false;
        // Loading starts as soon as a player is set and lasts until setPrepared(true).
        // setPlayer(null) leaves neither flag on.
        this.loading = mediaPlayer != null;
    }

    void setPrepared(boolean prepared) {
        this.prepared = prepared;
        if (prepared) {
            // setPrepared(false) leaves loading as it is.
            loading = false;
        }
    }

    /**
     * Stops and frees the player only, keeping the current station, so it can be played again.
     */
    void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        // Cleared before stopping, so isPrepared and isPlaying read false from here on. Callbacks
        // from the old player then fail the service's isCurrentPlayer check.
        mediaPlayer = null;
        loading = false;
        if (player != null) {
            try {
                // stop() is only allowed once prepared; release() is allowed in any state.
                if (prepared) {
                    player.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared last, because the stop() check above reads it.
        prepared = false;
    }
}
