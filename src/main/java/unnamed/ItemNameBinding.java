package unnamed;

import static unnamed.ActivityBindingBase.requireView;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telderel.english.R;

/**
 * Holds the views of a row that shows only a name, layout item_name: a genre or a theme.
 */
public final class ItemNameBinding implements ActivityBindingBase {
    private final FrameLayout rootView;
    public final TextView tvName;

    private ItemNameBinding(FrameLayout rootView) {
        this.rootView = rootView;
        tvName = requireView(rootView, R.id.tv_name);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemNameBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflated against the parent without attaching, as a list row must be; the list adds it
        // itself. The root must be a FrameLayout.
        return new ItemNameBinding((FrameLayout) inflater.inflate(R.layout.item_name, parent, false));
    }
}
