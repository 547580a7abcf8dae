/*
 * Shows the user's favorites in a two-page ViewPager, with two text views acting as its tabs. A
 * tap on tv_left or tv_right moves the pager to page 0 or 1. Every page change, whether from a tap
 * or a swipe, goes through the MyPageChnageListtener into selectTitle, which restyles both labels.
 * click uses the text views that initView looks up.
 */
package com.dralarex.bankexam.ui.my.mysc;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.listener.MyPageChnageListtener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页
 */
public class MyScActivity extends BaseTitleActivity {

    /**
     * Page shown first, and after that the page last selected.
     */
    private int index = 0;
    private TextView tv_left;
    private TextView tv_right;
    private ViewPager vp;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_sc;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView() {
        vp = findViewById(R.id.vp);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        initSearchTab();
    }

    @Override
    protected void click() {
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp.setCurrentItem(0);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp.setCurrentItem(1);
            }
        });
    }

    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Only the length is read here, and it sets the offscreen limit to 2.
     */
    private static String[] titles = {"题目收藏", "课程收藏"};


    private void initSearchTab() {
        // Page 0 holds MyScQuesFragment and page 1 holds MyScKcFragment, matching tv_left and
        // tv_right.
        fragments.add(MyScQuesFragment.newInstance(""));
        fragments.add(MyScKcFragment.newInstance(""));

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(myFragmentPagerAdapter);

        // A limit of 2 with only two pages keeps both fragments alive once they are created.
        vp.setOffscreenPageLimit(titles.length);
        vp.setCurrentItem(index);

        vp.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                index = position;
                // Page 0 highlights the left label, and any other page highlights the right one.
                selectTitle(position == 0);
            }
        });
    }

    /**
     * When isQues is true, the left label becomes dark #333333, 17dip and bold, and the right
     * label gray #999999, 15dip and normal. When it is false, the two styles swap.
     */
    private void selectTitle(boolean isQues) {
        tv_left.setTextColor(Color.parseColor(isQues ? "#333333" : "#999999"));
        tv_right.setTextColor(Color.parseColor(isQues ? "#999999" : "#333333"));
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isQues ? 17 : 15);
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isQues ? 15 : 17);
        tv_left.setTypeface(Typeface.defaultFromStyle(isQues ? Typeface.BOLD : Typeface.NORMAL));
        tv_right.setTypeface(Typeface.defaultFromStyle(isQues ? Typeface.NORMAL : Typeface.BOLD));
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
