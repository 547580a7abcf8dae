/*
 * Shows the practice history as three swipeable pages, each an ExamHisInnerFragment that loads its
 * own list, under a tab strip whose labels come from titles. initView builds the pages first, then
 * sets up the tabs and their styles, and then sends a one-off report to the server with the
 * behaviour "练习历史". The tab styling rests on two matching orders: fragments and titles must have
 * the same length and order, because tab i takes its label from titles[i].
 */
package com.dralarex.bankexam.ui.allques.examhis;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamHisActivity extends BaseTitleActivity {
    private int index = 0;
    /**
     * Labels only: these strings are what the tabs show. Each page gets its own tab name in
     * initSearchTab, and that name is what it sends to the server.
     */
    private static String[] titles = {"智能组卷", "章节练习", "每日一练"};
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Filled once in initSearchTab and handed to the pager adapter. Its size sets how many tabs
     * the styling loop visits.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager vp_search;
    private XTabLayout tabLayout;
    private ImageView img_back;

    @Override
    protected int getViewId() {
        return R.layout.activity_exam_his;
    }

    @Override
    protected String setTitle() {
        return "练习历史";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        img_back = findViewById(R.id.img_back);
        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);
        initSearchTab();
        // Sent after the tabs are built and independent of them. A failed request leaves the
        // screen unchanged.
        notidyRead();
    }

    @Override
    protected void click() {
        // The back image is the only way out that this class wires up; it closes the activity
        // through the base class.
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });
    }

    private void initSearchTab() {
        fragments.add(ExamHisInnerFragment.newInstance("智能组卷"));
        // This page gets the tab name "首页" although its tab reads "章节练习". The inner fragment sends
        // this name as infoType and checks for exactly "首页" when an item is opened, so changing it
        // here changes both the list request and which question source is used.
        fragments.add(ExamHisInnerFragment.newInstance("首页"));
        fragments.add(ExamHisInnerFragment.newInstance("每日一练"));
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp_search);
        // With three pages and a limit of three, the pager keeps every page alive. Each fragment's
        // list and page counter therefore survive switching tabs.
        vp_search.setOffscreenPageLimit(titles.length);
        DensityUtil.dip2px(activity, 16);
        // setupWithViewPager has already created one tab per page, so getTabAt(i) is expected to
        // be non-null here. Tab 0 gets the bold 16dp selected look, to match the pager starting on
        // page 0. The last tab is right-aligned and any middle tab keeps the layout's default
        // gravity.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tabAt = tabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_search_item);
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
        // Restyles whichever tab gains or loses selection, so only one tab at a time shows the
        // bold 16dp colour_333333 look. It also moves the pager to the tapped tab's position.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp_search.setCurrentItem(tab.getPosition());
            }

            // Returns a tab to the plain 14dp colour_788390 look that the non-first tabs are meant
            // to start with.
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
        // index is 0, the only page whose tab was given the selected look in the loop above.
        vp_search.setCurrentItem(index);
    }


    /**
     * Posts the session key and the fixed behaviour label to TJ_MSG. Tagging the request with this
     * activity lets OkGo cancel it by tag; both callbacks are empty.
     */
    private void notidyRead() {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.TJ_MSG)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("behavior", "练习历史")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {

                    }
                });
    }
}
