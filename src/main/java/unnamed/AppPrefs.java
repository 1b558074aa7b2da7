/*
 * Reads and writes the app's flags and theme colours in one private preferences file, "app_prefs".
 * Each call opens that file afresh through the given context, so no state is held here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The flags and values the screens keep in SharedPreferences.
 */
public class AppPrefs {
    private static final String PREFS = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAppRunning(Context context, boolean running) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this call already sees the new value.
        prefs(context).edit().putBoolean("app_running", running).apply();
    }

    public static boolean isAppRunning(Context context) {
        return prefs(context).getBoolean("app_running", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    /**
     * Keeps the chosen theme's gradient colours, as "#RRGGBB".
     */
    public static void setGradientColors(Context context, String startColor, String endColor) {
        prefs(context).edit().putString("grad_start_color", startColor)
                .putString("grad_end_color", endColor).apply();
    }

    public static String getGradientStartColor(Context context) {
        // This is null until setGradientColors has run; both colours are written in one edit, so
        // they are always set together.
        return prefs(context).getString("grad_start_color", null);
    }

    public static String getGradientEndColor(Context context) {
        return prefs(context).getString("grad_end_color", null);
    }
}
