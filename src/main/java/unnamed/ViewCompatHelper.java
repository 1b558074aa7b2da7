package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * View features that older Android versions lack.
 */
public class ViewCompatHelper {

    public static void setElevation(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }
}
