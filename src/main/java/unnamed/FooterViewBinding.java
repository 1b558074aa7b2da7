/*
 * Binds the footer_view list footer and keeps only its LinearLayout root; bind wraps a view
 * already inflated elsewhere.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the list footer of layout footer_view.
 */
public final class FooterViewBinding implements ActivityBindingBase {
    private final LinearLayout rootView;

    private FooterViewBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FooterViewBinding bind(View rootView) {
        // The cast throws ClassCastException when the view is not a LinearLayout.
        return new FooterViewBinding((LinearLayout) rootView);
    }
}
