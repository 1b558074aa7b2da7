package com.telderel.english.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The recycler view of the app's list screens.
 */
public class YPYRecyclerView extends RecyclerView {

    /**
     * Only this constructor exists, so the view is made from XML.
     */
    public YPYRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
