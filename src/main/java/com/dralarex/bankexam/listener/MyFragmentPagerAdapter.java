/*
 * Supplies a ViewPager with pages from a caller-owned fragment list that is kept by reference. The
 * list's order gives the page order and its size gives the page count, so a change to the list
 * must be followed by a notify on the adapter.
 */
package com.dralarex.bankexam.listener;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器；与 MainActivity 的适配器一样通过 setUserVisibleHint 通知可见
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // An out-of-range position throws from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Each page's id is its own fragment's, so that a new adapter shows its own fragments, not those of the old one. */
    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }
}
