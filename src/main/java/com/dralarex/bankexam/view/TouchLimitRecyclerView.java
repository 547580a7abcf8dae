/*
 * A RecyclerView that ignores all touch handling and is measured with unlimited width. A
 * horizontal scrolling parent does the scrolling, and every item is laid out at once.
 */
package com.dralarex.bankexam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView inside a HorizontalScrollView: it takes no scroll gestures itself, so the outer
 * view scrolls. It is measured without a width limit, so it lays out every item and
 * getChildAt(i) is the item at position i. Item clicks still reach the items.
 */
public class TouchLimitRecyclerView extends RecyclerView {

    public TouchLimitRecyclerView(Context context) {
        super(context);
    }

    public TouchLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An UNSPECIFIED width lets the layout manager size the list to all of its items instead
        // of the parent's width. The height spec is passed through unchanged.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Never intercepting lets item views receive touches, so their click listeners fire.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Not consuming leaves the gesture to the outer scroller.
        return false;
    }
}
