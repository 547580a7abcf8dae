/*
 * Shows the user's papers as swipeable pages, one per entry in titles, each a MySjInnerFragment
 * built from its title. initView finds the tab strip and pager, then initSearchTab creates the
 * fragments, gives them to the pager adapter, links the tabs to the pager and gives each tab a
 * custom text view. The selection listener restyles that text as tabs change: the selected tab is
 * dark, bold and 16dp, and the others are grey, normal and 14dp.
 */
package com.dralarex.bankexam.ui.my.mysj;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MySjActivity extends BaseTitleActivity {

    /**
     * Page opened at start. Nothing in this class changes it from 0, so the first title's page
     * shows first.
     */
    private int index = 0;
    private XTabLayout tabLayout;
    private ViewPager vp_search;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * This order sets both tab order and page order. Each string is the title that
     * MySjInnerFragment compares against to choose its endpoint.
     */
    public static String[] titles = {"智能组卷", "试卷"};

    @Override
    protected String setTitle() {
        return "我的试卷";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_my_sj;
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);

        initSearchTab();
    }

    private void initSearchTab() {
        for (int i = 0; i < titles.length; i++) {
            fragments.add(MySjInnerFragment.newInstance(titles[i]));
        }
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp_search);
        // A limit equal to the page count keeps every page attached, so swiping between them does
        // not tear down the other page.
        vp_search.setOffscreenPageLimit(titles.length);
        DensityUtil.dip2px(activity, 16);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_search_item);
            // The first tab is styled as selected here because index is 0. The last tab only gets
            // right alignment, so its unselected look comes from layout_search_item until the
            // listener first restyles it.
            if (i == 0) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER);
            } else if (i == fragments.size() - 1) {
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER);
            }

            ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);

        }
        // Each callback relies on the tab having the layout_search_item custom view set in the
        // loop above, because it looks up tv_text inside that view.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp_search.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_788390));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        vp_search.setCurrentItem(index);
    }

    @Override
    protected void click() {

    }
}
