package com.telderel.english.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telderel.english.XMultiRadioMainActivity;
import com.telderel.english.data.DataManager;
import com.telderel.english.ypylibs.fragment.YPYFragment;

import java.util.ArrayList;

import unnamed.ActivityBindingBase;
import unnamed.RecyclerViewFragmentBinding;

/**
 * Base of the main screen's list fragments: lists the DataManager data of the "type" in its
 * arguments, one row per item, refreshes on a pull when "allow_refresh" is set and shows the
 * no-result text when the list is empty.
 *
 * @param <T> Type of the listed items.
 * @param <B> Binding of a row.
 */
public abstract class FragmentBaseList<T, B extends ActivityBindingBase> extends YPYFragment<RecyclerViewFragmentBinding> {

    /**
     * Set in loadContent; null until then, so subclasses check it before listing again.
     */
    protected DataManager dataManager;
    /**
     * Replaced by showData, never changed in place; the adapter reads it on every call, so a new
     * list shows after the notify.
     */
    protected ArrayList<T> listData = new ArrayList<>();
    protected final ListAdapter adapter = new ListAdapter();

    @Override
    protected RecyclerViewFragmentBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return RecyclerViewFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    public void loadContent() {
        if (binding == null) {
            return;
        }
        // Must come before getListData below, which reads dataManager.
        dataManager = DataManager.getInstance(getActivity());
        Bundle args = getArguments();
        boolean allowRefresh = args != null && args.getBoolean("allow_refresh");
        binding.swipeRefreshLayout.setEnabled(allowRefresh);
        // Reads the arguments again on each pull, so text stored later by startSearch is used.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            showData(getListData(getArguments()));
            binding.swipeRefreshLayout.setRefreshing(false);
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
        // The no-result text is set here too, since showData runs on the first load.
        showData(getListData(args));
    }

    /**
     * The items to list for the arguments: by default the DataManager list of their "type".
     */
    protected ArrayList<T> getListData(Bundle args) {
        // No arguments give null, which showData shows as an empty list.
        return args != null ? dataManager.getListData(args.getInt("type")) : null;
    }

    /**
     * Lists the items, and shows the no-result text when there are none.
     */
    protected void showData(ArrayList<T> list) {
        // A null list is kept as an empty one, so the adapter and isEmpty never see null.
        listData = list != null ? list : new ArrayList<>();
        adapter.notifyDataSetChanged();
        if (binding != null) {
            binding.noResultView.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The main screen this fragment is in, or null when it is not attached to one.
     */
    protected XMultiRadioMainActivity getMainActivity() {
        // Null also when detached, so callers skip the action then.
        return getActivity() instanceof XMultiRadioMainActivity ? (XMultiRadioMainActivity) getActivity() : null;
    }

    protected abstract B createRow(LayoutInflater inflater, ViewGroup parent);

    /**
     * Shows the item in the row.
     */
    protected abstract void bindRow(B row, T item);

    /**
     * Called when the user taps the row of the item.
     */
    protected abstract void onItemClick(T item);

    /**
     * Holds the binding of a row.
     */
    protected class RowHolder extends RecyclerView.ViewHolder {
        final B row;

        RowHolder(B row) {
            super(row.getRoot());
            this.row = row;
        }
    }

    /**
     * Adapter over listData, rows made and filled by the fragment.
     */
    protected class ListAdapter extends RecyclerView.Adapter<RowHolder> {

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(createRow(LayoutInflater.from(parent.getContext()), parent));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // The item is taken at bind time, so a tap acts on the item shown, not on a later list
            // at that position.
            T item = listData.get(position);
            bindRow(holder.row, item);
            // Set on every bind because rows are reused for other items.
            holder.row.getRoot().setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }
}
