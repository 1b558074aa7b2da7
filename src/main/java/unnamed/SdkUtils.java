package unnamed;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class SdkUtils {

    /**
     * True from Android 6.0 (API 23), where permissions are requested at run time.
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
