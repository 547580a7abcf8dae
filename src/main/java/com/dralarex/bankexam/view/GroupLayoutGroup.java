/*
 * Lays children out left to right in rows and wraps to a new row when the next child would pass
 * the available width. The horizontal and vertical gaps come from the TagsLayoutShop attributes.
 * onMeasure does all the placement: it computes each visible child's box and stores it in the
 * child's tag as a Location. onLayout only reads those tags back. setNeedLineRightNeedSpace can
 * drop the horizontal gap after every lineMax-th child, which takes that gap out of the width such
 * a child uses.
 */
package com.dralarex.bankexam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dralarex.bankexam.R;

//流式布局
public class GroupLayoutGroup extends ViewGroup {


    private int childHorizontalSpace;//每个item横向间距
    private int childVerticalSpace;//每个item纵向间距
    private boolean needLineRightNeedSpace=true;//每行最后一个item右侧是否需要间距 默认需要
    private int lineMax=0;//每行几个数据  根据这个值来 做需要空的位置

    public GroupLayoutGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Both gaps default to 0 px when the attribute is absent from the layout.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.TagsLayoutShop);
        if (array != null) {
            // 下标0为横向间距，下标1为纵向间距
            childHorizontalSpace = array.getDimensionPixelSize(R.styleable.TagsLayoutShop_tagHorizontalSpace, 0);
            childVerticalSpace = array.getDimensionPixelSize(R.styleable.TagsLayoutShop_tagVerticalSpace, 0);
            // 通过返回的typedArray 获取到布局文件中编写的属性
            array.recycle();
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    //传参进来 是否需要每行最后一个item右侧是否需要间距 默认需要
    public void setNeedLineRightNeedSpace(boolean needLineRightNeedSpace,int lineMax){
        this.needLineRightNeedSpace=needLineRightNeedSpace;
        this.lineMax=lineMax;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 取得实际从父View传下来的宽和高以及对应的mode
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        int childTotal = getChildCount();//拿到所有子ITEM

        // 记录需要赋给自身的高
        int realHeight = 0;

        int currentLineWidth = 0;
        int currentLineHeight = 0;

        int finishedLineMaxWidth = 0;
        int finishedLineHeight = 0;

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();

            // 循环取得所有子View
            for (int i = 0; i < childTotal; i++) {

                View childView = getChildAt(i);
                // 由于这里使用的是GONE标记的子View不需要显示在界面上 直接进入下次循环即可
                if (childView.getVisibility() == View.GONE) {
                    continue;
                }
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);

                int childWidth = childView.getMeasuredWidth();
                // Each child's height carries the vertical gap, so a row's height already includes
                // the space before the next row.
                int childHeight = childView.getMeasuredHeight() + childVerticalSpace;
                boolean noRightSpace;
                //如果需要每行最后一个item右侧不需要间距
                if(!needLineRightNeedSpace && i!=0 && (i+1)%lineMax==0){
                    childWidth=childView.getMeasuredWidth();
                    noRightSpace=true;
                }else{
                    childWidth=childView.getMeasuredWidth() + childHorizontalSpace;
                    noRightSpace=false;
                }
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof MarginLayoutParams) {
                    childWidth += (((MarginLayoutParams) layoutParams).leftMargin + ((MarginLayoutParams) layoutParams).rightMargin);

                    childHeight += (((MarginLayoutParams) layoutParams).topMargin + ((MarginLayoutParams) layoutParams).bottomMargin);
                }

                //-------------不换行开始
                // 判断单行是否已经超出最大的宽度，如果超出制造新行
                if (currentLineWidth + childWidth <= (width - (paddingLeft + paddingRight))) {
                    // 计算当前的childView的坐标位置
                    left = currentLineWidth + paddingLeft;
                    right = paddingLeft + currentLineWidth + childWidth;
                    // The stored box leaves out the trailing gap, so the first child in the
                    // example above spans 0 to 90, not 0 to 100.
                    if (!noRightSpace) {
                        right -= childHorizontalSpace;
                    }
                    top = finishedLineHeight + paddingTop;
                    bottom = paddingTop + finishedLineHeight + childHeight - childVerticalSpace;
                    childView.setTag(new Location(left, top, right, bottom));

                    currentLineWidth += childWidth;
                    currentLineHeight = Math.max(currentLineHeight, childHeight);
                } else {
                    // 换行
                        finishedLineHeight = finishedLineHeight + currentLineHeight;
                        finishedLineMaxWidth = Math.max(currentLineWidth, finishedLineMaxWidth);

                    // 计算当前的childView的坐标位置
                    left = paddingLeft;
                    top = paddingTop + finishedLineHeight;
                    right = paddingLeft + childWidth - childHorizontalSpace;
                    bottom = paddingTop + finishedLineHeight + childHeight - childVerticalSpace;
                    childView.setTag(new Location(left, top, right, bottom));
                    currentLineHeight = childHeight;
                    currentLineWidth = childWidth;
                }
            }

            // The widest row plus horizontal padding; it is used only when the width mode is not
            // EXACTLY.
            finishedLineMaxWidth = Math.max(currentLineWidth, finishedLineMaxWidth) + getPaddingLeft()
                    + getPaddingRight();

            // In EXACTLY mode the reported height is the given size plus top and bottom padding;
            // otherwise it is the sum of all row heights plus that padding.
            int exactHeight = height + getPaddingTop() + getPaddingBottom();

            realHeight = finishedLineHeight + currentLineHeight + getPaddingTop() + getPaddingBottom();

            setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ? width : finishedLineMaxWidth,
                    heightModel == MeasureSpec.EXACTLY ? exactHeight : realHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            // A visible child without a tag ends the pass and leaves it and every later child
            // unplaced. Tags are set only in onMeasure, so this view owns its children's tags and
            // other code must not overwrite them.
            if (null == childView.getTag()) {
                return;
            }
            Location location = (Location) childView.getTag();
            childView.layout(location.left, location.top, location.right, location.bottom);
        }
    }

    /**
     * 保存每个childView摆放位置的坐标的内部类
     *
     */
    public class Location {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Location(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Drops every child together with its stored Location tag, so the next measure starts from an
     * empty layout.
     */
    public void clearAllView() {
        removeAllViews();
        invalidate();
    }

}
