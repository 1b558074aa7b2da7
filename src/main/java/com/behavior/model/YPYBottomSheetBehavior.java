/*
 * Wraps the Material bottom sheet behaviour with one flag that gates its drag paths. Touch
 * interception, touch handling, nested scroll start, pre-scroll, stop and pre-fling each reach the
 * superclass only while the sheet is unlocked.
 */
package com.behavior.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behavior that can be locked: while locked, touches and nested scrolls do not
 * drag the sheet, which then changes state only through setState.
 */
public class YPYBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * False by default, so a new sheet drags normally. Each callback reads it again, so a change
     * takes effect at the next event.
     */
    private boolean locked;

    public YPYBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Locks the sheet (true) so the user cannot drag it, or unlocks it (false).
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Short-circuits: when locked, super is never called, so the behaviour never starts
        // tracking a drag.
        return !locked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !locked && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                                       View target, int axes, int type) {
        // Refusing the start means the coordinator sends this behaviour none of the later nested
        // callbacks for that scroll.
        return !locked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // Checked again for a lock set mid-scroll, after the start was already accepted. consumed
        // stays untouched, so the scrolling child keeps the whole distance.
        if (!locked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        if (!locked) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                                    float velocityY) {
        // Returning false leaves the fling to the scrolling child.
        return !locked && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }
}
