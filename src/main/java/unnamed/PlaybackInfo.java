package unnamed;

/**
 * The info a playing stream gives about itself, apart from the station that plays it.
 */
public class PlaybackInfo {

    /**
     * What the stream is playing now; the screens show it in place of the station's name and tags
     * when it is filled.
     */
    public static class StreamInfo {
        /**
         * Any field may be null; parseMetadata leaves artist null when the title has no " - ".
         */
        public String title;
        public String artist;
        public String coverArt;
    }
}
