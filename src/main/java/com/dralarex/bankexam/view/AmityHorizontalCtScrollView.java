/*
 * A horizontal scroll view that smoothly scrolls a chosen child to the middle of the screen, using
 * the screen width read once at construction.
 */
package com.dralarex.bankexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dralarex.bankexam.utils.Apputils;

public class AmityHorizontalCtScrollView extends HorizontalScrollView {
    private Context context;
    private int containerWidth;
    public static int dpItemWidth;

    public AmityHorizontalCtScrollView(Context context) {
        super(context);
        this.context=context;
        initData();
    }
    public AmityHorizontalCtScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initData();
    }
    public AmityHorizontalCtScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initData();
    }

    public void initData() {
        // The screen width, not the view's own width, is the centring reference, so the child
        // lands in the true centre only when the scroller spans the screen.
        containerWidth = Apputils.getScreenWidth(getContext());
    }

    /**
     * 选择 某个 角色之后的操作,使选中的角色 出现在中间
     *
     * @param mTv
     */
    public void selectCharaterItemView(View mTv) {
        int centerWidth = containerWidth / 2 ;
        int tagWidth = mTv.getWidth() / 2;
        int tagPosition = mTv.getLeft();
        // Example: screen 1080, child left 900, width 200 gives 900-540+100=460, which puts the
        // child's middle at 540.
        int result = tagPosition - centerWidth + tagWidth;
        smoothScrollTo(result, 0);
    }
}
