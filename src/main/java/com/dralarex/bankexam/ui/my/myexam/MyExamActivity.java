/*
 * Shows the user's courses as three swipeable pages under an XTabLayout, each page a
 * MyExamInnerFragment built with a different finishFlag. initView looks up the tab strip and the
 * ViewPager and then runs initSearchTab, which needs both fields set. initSearchTab builds the
 * fragments, links the tabs to the pager, and gives each tab a custom layout whose text view is
 * restyled when the tab is selected or unselected. It ends by moving the pager to index.
 */
package com.dralarex.bankexam.ui.my.myexam;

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

/**
 * 我的课程页
 */
public class MyExamActivity extends BaseTitleActivity {

    /**
     * Page shown first. 0 selects the first fragment, and nothing in this class changes it.
     */
    private int index = 0;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_exam;
    }

    @Override
    protected String setTitle() {
        return "我的课程";
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);
        initSearchTab();
    }

    @Override
    protected void click() {

    }

    /**
     * Index i here pairs with titles[i]. The tab loop below reads titles by fragment index, so
     * both must have the same length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private XTabLayout tabLayout;
    private ViewPager vp_search;
    /**
     * Both the labels and the length are read. The length also sets the pager's offscreen limit.
     */
    private static String[] titles = {"全部", "已学完", "未学完"};


    private void initSearchTab() {
        // The flag order matches titles: an empty flag sits under the first label, "1" under the
        // second and "0" under the third.
        fragments.add(MyExamInnerFragment.newInstance(""));
        fragments.add(MyExamInnerFragment.newInstance("1"));
        fragments.add(MyExamInnerFragment.newInstance("0"));

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        // Tabs are created here from the pager's adapter, so this must run before the loop below
        // calls getTabAt.
        tabLayout.setupWithViewPager(vp_search);

        // With a limit of 3 and three pages, every fragment stays alive once created, so each list
        // keeps its loaded rows when the user switches tabs.
        vp_search.setOffscreenPageLimit(titles.length);

        DensityUtil.dip2px(activity, 16);
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_item);
            // The first tab starts selected, so it gets the same style onTabSelected applies. The
            // first label is pinned left and the last right, and a middle label keeps the layout's
            // gravity.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            } else if (i == fragments.size() - 1) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);

        }

        // Selected tabs get dark, 16dip, bold text and unselected ones gray, 14dip, normal text.
        // onTabSelected also moves the pager, so tapping a tab changes the page.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp_search.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_788390));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // index is 0, the page the pager already shows after setAdapter, so this does not change
        // the page.
        vp_search.setCurrentItem(index);


    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
