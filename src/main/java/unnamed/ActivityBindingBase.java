package unnamed;

import android.view.View;

/**
 * What every view binding of the app implements: the root of the views it holds.
 */
public interface ActivityBindingBase {
    View getRoot();
}
