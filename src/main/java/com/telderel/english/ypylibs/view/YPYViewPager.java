package com.telderel.english.ypylibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The view pager of the app's tabs; swiping between pages can be turned off.
 */
public class YPYViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public YPYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Allows (true) or blocks (false) changing pages by swiping; setCurrentItem works either way.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the page's child views.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both methods are blocked: intercepting starts a drag, and onTouchEvent moves it.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
