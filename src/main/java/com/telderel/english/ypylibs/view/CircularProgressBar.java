package com.telderel.english.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round, indeterminate progress shown while a list loads.
 */
public class CircularProgressBar extends ProgressBar {

    /**
     * Only this constructor exists, so the view is made from XML.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it holds whatever the layout sets.
        setIndeterminate(true);
    }
}
