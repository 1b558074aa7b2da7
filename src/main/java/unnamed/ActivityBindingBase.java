package unnamed;

import android.view.View;

/**
 * What every view binding of the app implements: the root of the views it holds.
 */
public interface ActivityBindingBase {
    View getRoot();

    /**
     * The child of root with the id; throws, naming the id, when the layout lacks it.
     */
    static <V extends View> V requireView(View root, int id) {
        // The cast to V is unchecked; a view of another type throws ClassCastException where it is
        // assigned.
        V view = root.findViewById(id);
        if (view == null) {
            // The id's resource name makes the message readable.
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
