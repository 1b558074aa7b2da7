package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

/**
 * Connectivity and runtime permission checks.
 */
public class NetworkUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give null, which reads as
        // offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // isConnected is still needed: an active network can still be connecting.
        return info != null && info.isConnected();
    }

    /**
     * True when every one of the permissions is granted; no permissions count as granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null array counts as granted, the same as an empty one.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when a permission request's results are all grants; an empty result is a cancelled
     * request.
     */
    public static boolean isAllGranted(int[] grantResults) {
        // A null result is read the same as an empty one. For example, {GRANTED, DENIED} gives
        // false.
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
