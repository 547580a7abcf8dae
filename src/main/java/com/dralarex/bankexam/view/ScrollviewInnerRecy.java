/*
 * A RecyclerView for use inside a scrolling parent. Nested scrolling is off so the parent scrolls,
 * and an unbounded AT_MOST height lets the list lay out and show every item.
 */
package com.dralarex.bankexam.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在滚动布局内的 RecyclerView：自身不嵌套滚动，高度撑开显示全部条目
 */
public class ScrollviewInnerRecy extends RecyclerView {

    public ScrollviewInnerRecy(Context context) {
        this(context, null);
    }

    public ScrollviewInnerRecy(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollviewInnerRecy(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
