/*
 * Gives typed access to the views of the fragment_recyclerview layout. Callers either use inflate,
 * which builds the layout and may attach it to a parent, or call bind on an existing root. bind
 * looks up each required child in a fixed order and stores them in final fields through the
 * private constructor, so a binding exists only when every child was found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telderel.english.R;
import com.telderel.english.ypylibs.view.CircularProgressBar;
import com.telderel.english.ypylibs.view.YPYRecyclerView;

public final class RecyclerViewFragmentBinding implements ActivityBindingBase {
  private final RelativeLayout rootView;

  public final FooterViewBinding footerBinding;

  public final CircularProgressBar progressBar;

  public final YPYRecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final TextView noResultView;

  private RecyclerViewFragmentBinding(RelativeLayout rootView,
      FooterViewBinding footerBinding, CircularProgressBar progressBar,
      YPYRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout,
      TextView noResultView) {
    this.rootView = rootView;
    this.footerBinding = footerBinding;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.noResultView = noResultView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static RecyclerViewFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which bind
    // needs for its RelativeLayout cast; attaching is done by hand below instead. A true flag with
    // a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerViewFragmentBinding bind(View rootView) {
    // Leaves the block at the first missing child and reports its resource id.
    int id;
    missingId: {
      id = R.id.footer_view;
      View footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }
      // The footer child gets its own binding before the remaining lookups run.
      FooterViewBinding footerBinding = FooterViewBinding.bind(footerView);

      id = R.id.progress_bar;
      CircularProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      YPYRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_no_result;
      TextView noResultView = rootView.findViewById(id);
      if (noResultView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new RecyclerViewFragmentBinding((RelativeLayout) rootView, footerBinding, progressBar,
          recyclerView, swipeRefreshLayout, noResultView);
    }
    // id still holds the lookup that failed: if the progress bar is absent, id is
    // R.id.progress_bar, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
