/*
 * Search screen with one text field and three result pages (courses, papers, questions), each a
 * fragment in a ViewPager linked to a tab bar. Selecting a tab restyles the tabs, switches the
 * page, records the tab position in index and reloads that page's fragment. Pressing Enter
 * searches again in the current page only. Every text change reloads only the questions page. The
 * fragments read the query through getSearchName and report their total through setSearchNum, so
 * both sides depend on this activity as host.
 */
package com.dralarex.bankexam.ui.home.search;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.MyTextWatch;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseTitleActivity {
    private LinearLayout ll_search, ll_no_search;
    private TextView tv_back, tv_search_num;
    private EditText et_search;

    private XTabLayout tabLayout;
    private ViewPager vp_search;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    /**
     * Tab labels in page order. titles.length also sets the offscreen page limit, so it must match
     * the number of fragments.
     */
    private static String[] titles = {"课程", "试卷", "题目"};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Written only in onTabSelected and read in dispatchKeyEvent to pick which fragment to reload.
     */
    private int index = 0;//0课程  1试卷  2题目


    @Override
    protected int getViewId() {
        return R.layout.activity_home_search;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        tv_back = findViewById(R.id.tv_back);
        et_search = findViewById(R.id.et_search);
        ll_search = findViewById(R.id.ll_search);
        ll_no_search = findViewById(R.id.ll_no_search);

        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);
        tv_search_num = findViewById(R.id.tv_search_num);

        initSearchTab();
    }

    @Override
    protected void click() {
        tv_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });
        // Only the questions fragment follows typing live; the courses and papers pages reload
        // only on Enter or when their tab is selected.
        et_search.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String s) {

                ((SearchInnerTmFragment) fragments.get(2)).loadData();
            }
        });


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Matching only ACTION_UP makes one Enter press run one search; the ACTION_DOWN of Enter
        // falls through to super.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {

            String searchName = et_search.getText().toString().trim();

            // The query is trimmed first, so a field of only spaces counts as empty; the event is
            // consumed and no fragment loads.
            if (Apputils.isEmpty(searchName)) {
                showToast("请输入搜索内容");
                return true;
            }
            Apputils.hideKeyboard(this, et_search);
            // Each cast relies on the order initSearchTab adds the fragments: 0 courses, 1 papers,
            // 2 questions.
            if (index == 0)
                ((SearchInnerKcFragment) fragments.get(0)).loadData();
            else if (index == 1)
                ((SearchInnerSjFragment) fragments.get(1)).loadData();
            else if (index == 2)
                ((SearchInnerTmFragment) fragments.get(2)).loadData();


            // Returning true consumes the key so the focused view does not also handle it.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private void initSearchTab() {
        fragments.add(SearchInnerKcFragment.newInstance());
        fragments.add(SearchInnerSjFragment.newInstance());
        fragments.add(SearchInnerTmFragment.newInstance());
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        // Tabs exist only after setupWithViewPager, so the getTabAt calls below must come after
        // it.
        tabLayout.setupWithViewPager(vp_search);
        // A limit of 3 with three pages keeps every page's fragment alive, so switching tabs does
        // not destroy their views or lists.
        vp_search.setOffscreenPageLimit(titles.length);


        int width = DensityUtil.dip2px(activity, 16);

        // Each tab gets the same custom layout. The first is styled as selected (dark, bold, 16dp,
        // left-aligned), the last is right-aligned, and the middle keeps the layout's defaults.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_item);
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER);
            } else if (i == fragments.size() - 1) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER);

            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // Selected and unselected styles mirror the first-tab styling above. This listener is also
        // where the page and index change, so a tab switch both restyles and reloads.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Switching the page before setting index keeps the pager in step with the tab;
                // the reload below then uses the new position.
                vp_search.setCurrentItem(tab.getPosition());
                index = tab.getPosition();

                if (index == 0)
                    ((SearchInnerKcFragment) fragments.get(0)).loadData();
                else if (index == 1)
                    ((SearchInnerSjFragment) fragments.get(1)).loadData();
                else if (index == 2)
                    ((SearchInnerTmFragment) fragments.get(2)).loadData();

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


        // index is still 0 here, so the pager opens on the courses page whose tab was styled as
        // selected above.
        vp_search.setCurrentItem(index);
    }


    /**
     * Read by the fragments at request time, so each request uses the text as it is at that
     * moment.
     */
    public String getSearchName() {
        return et_search.getText().toString().trim();
    }


    /**
     * A count of 0 or less hides the line; the text is still set either way.
     */
    public void setSearchNum(int num) {
        tv_search_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        tv_search_num.setText("共搜到 " + num + " 条符合要求的结果！");
    }


}
