/*
 * Adapts ViewPager's page listener so a subclass implements only select, which receives the newly
 * selected page index; scroll and state events are ignored.
 */
package com.dralarex.bankexam.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面切换监听，只回调选中的页面
 */
public abstract class MyPageChnageListtener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected abstract void select(int position);
}
