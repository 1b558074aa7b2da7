package unnamed;

/**
 * Holds the screen's ad banner; the app shows no ads, so it holds none.
 */
public class AdBannerHolder {
}
