/*
 * Hosts a one-page ViewPager of collected courses under a tab bar that is kept hidden. initViews
 * reads the optional argument, binds the tab bar and pager, then initSearchTab builds one
 * MyScInnerKcFragment per entry in titles, links the pager to the tabs and gives each tab a custom
 * title view. The tab listener gives the selected tab a bold dark 16dip style and the others a
 * grey 14dip style, and moves the pager to the chosen position.
 */
package com.dralarex.bankexam.ui.my.mysc;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MyScKcFragment extends BaseLazyLoadFragment {
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private XTabLayout tabLayout;
    private ViewPager vp_search;
    /**
     * Each entry yields one page and one tab, and is passed to its page as the argument; with one
     * entry there is a single page.
     */
    private static String[] titles = {"课程"};
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Page the pager opens on after setup; 0 selects the only page.
     */
    private int index = 0;


    public static MyScKcFragment newInstance(String param1) {
        MyScKcFragment fragment = new MyScKcFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_sc_container;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        tabLayout = view.findViewById(R.id.tab);
        // The bar is hidden but is still linked to the pager and styled below.
        tabLayout.setVisibility(View.GONE);
        vp_search = view.findViewById(R.id.vp_search);
        initSearchTab();
    }

    @Override
    public void initClick() {

    }


    @Override
    public void loadData() {

    }


    private void initSearchTab() {
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MyScInnerKcFragment.newInstance(titles[i]));
        }
        // The child fragment manager makes the pages belong to this fragment rather than to its
        // activity.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        // Tabs are read by index below, so the adapter must be set before the pager is linked to
        // the tab bar.
        tabLayout.setupWithViewPager(vp_search);
        // A limit equal to the page count keeps every page alive instead of recreating it on a
        // swipe.
        vp_search.setOffscreenPageLimit(titles.length);

        DensityUtil.dip2px(getActivity(), 16);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_search_item);

            // With one page, index 0 is also the last index, but this branch wins, so the only tab
            // is bold, dark and left-aligned; the right-aligned branch applies only when a later
            // tab is the last one.
            if (i == 0) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (i == fragments.size() - 1) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // Restyles both tabs involved in a change and moves the pager; reselecting the current tab
        // does nothing.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp_search.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(getActivity().getResources().getColor(R.color.color_788390));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        vp_search.setCurrentItem(index);
    }

}
