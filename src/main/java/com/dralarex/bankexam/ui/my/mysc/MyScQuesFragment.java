/*
 * Hosts the collected-questions screen as a two-page ViewPager under a visible tab bar. initViews
 * reads the optional argument, binds both views and calls initSearchTab, which makes one
 * MyScInnerQuesFragment per tab, links pager and tabs, and gives each tab a custom title view. The
 * first tab starts bold, dark and left-aligned and the last starts right-aligned; after that, the
 * tab listener styles whichever tab is selected or unselected and moves the pager.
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

public class MyScQuesFragment extends BaseLazyLoadFragment {

    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private XTabLayout tabLayout;
    private ViewPager vp_search;
    /**
     * titles and titlesApi are paired by index and must keep the same length and order. titles
     * holds the labels shown on the tabs, and titlesApi holds the argument each page receives, so
     * tab 1 "试卷" gets a page built with "试题". The loop bound comes from titles, so a shorter
     * titlesApi throws ArrayIndexOutOfBoundsException.
     */
    private static String[] titles = {"智能组卷", "试卷"};
    private static String[] titlesApi = {"专项智能", "试题"};
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Page shown after setup; 0 is the first tab.
     */
    private int index = 0;

    public static MyScQuesFragment newInstance(String param1) {
        MyScQuesFragment fragment = new MyScQuesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_sc_ques_container;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        tabLayout = view.findViewById(R.id.tab);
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
            // Pages get titlesApi values, while the tabs below show titles.
            fragments.add(MyScInnerQuesFragment.newInstance(titlesApi[i]));
        }
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        // The adapter must be set first, because linking creates the tabs that getTabAt reads by
        // index.
        tabLayout.setupWithViewPager(vp_search);
        // A limit of 2 covers both pages, so neither is destroyed when switching.
        vp_search.setOffscreenPageLimit(titles.length);

        DensityUtil.dip2px(getActivity(), 16);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_search_item);
            // With two tabs, index 0 takes the selected style and left gravity. Index 1, the last,
            // only gets right gravity and keeps the layout's own color and size until a tab change
            // restyles it.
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
        // Replaces the styles on each change: the selected tab gets color_333333, bold, 16dip, and
        // the unselected tab gets color_788390, normal, 14dip. The handler also moves the pager to
        // the chosen position.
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
