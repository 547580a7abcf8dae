/*
 * Error-book screen that hosts three ErrorExamInnerFragment pages in a ViewPager linked to an
 * XTabLayout, and shows a count fetched from the server. initView finds the views and builds the
 * pager and tabs once. onResume fetches the count again each time the screen returns to the
 * foreground, so the number updates after the user leaves and comes back. Tab styling is applied
 * by hand to each tab's custom view, both up front and from the selection listener, which also
 * moves the pager.
 */
package com.dralarex.bankexam.ui.allques.errorexam;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.TikuDataBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeErrorExamActivity extends BaseTitleActivity {
    private ImageView img_back;
    private TextView tv_errNum;
    private RelativeLayout rl_clear;
    private XTabLayout tabLayout;
    private ViewPager vp_search;
    /**
     * Labels for the custom tab views, matched to pages by position; the tabs display these
     * labels, not the titles passed to the fragments.
     */
    private static final String[] titles = {"智能组卷", "章节练习", "每日一练"};
    /**
     * Page shown first; with 0 it matches the first tab's up-front selected styling.
     */
    private int index = 0;
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    protected void initView() {
        img_back = findViewById(R.id.img_back);
        tv_errNum = findViewById(R.id.tv_errNum);
        rl_clear = findViewById(R.id.rl_clear);
        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);
        initSearchTab();
    }
    @Override
    protected void onResume() {
        super.onResume();
        getPageData();
    }
    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });
        rl_clear.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
            }
        });
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_home_error_exam;
    }

    @Override
    protected String setTitle() {
        return "错题本";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    private void initSearchTab() {
        ErrorExamInnerFragment errorExamInnerFragment;
        // The order of adding sets the order of the pages and tabs; the first argument is handed
        // to the fragment and the second picks its mode.
        errorExamInnerFragment = ErrorExamInnerFragment.newInstance("智能组卷", ExamBean.TYPE_ZXLX);
        fragments.add(errorExamInnerFragment);
        errorExamInnerFragment = ErrorExamInnerFragment.newInstance("首页", ExamBean.TYPE_EXAM);
        fragments.add(errorExamInnerFragment);
        errorExamInnerFragment = ErrorExamInnerFragment.newInstance("每日一练",  ExamBean.TYPE_EXAM);
        fragments.add(errorExamInnerFragment);

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp_search);
        // A limit equal to the page count (3) keeps every page retained when it goes off screen
        // instead of having it destroyed.
        vp_search.setOffscreenPageLimit(titles.length);
        DensityUtil.dip2px(activity, 16);
        for (int i = 0; i < fragments.size(); i++) {
            // getTabAt relies on setupWithViewPager having created one tab per fragment; otherwise
            // tab would be null here.
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_item);
            // The first tab gets the selected styling and left alignment, the last is
            // right-aligned, and the middle tab keeps the layout defaults.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (i == fragments.size() - 1) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // The selected label becomes bold at 16dip in color_333333, and the unselected one returns
        // to normal at 14dip in color_788390. These values must match the first tab's up-front
        // styling, or its label would look different before and after a switch.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The pager is moved explicitly from this callback so that tapping a tab changes
                // the page.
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
        // Opens on the page given by index, which is 0 here.
        vp_search.setCurrentItem(index);
    }
    /**
     * Only the session key is sent; the errNum in the reply fills the count view.
     */
    private void getPageData() {
        OkGo.<ResponseDataModel<TikuDataBean>>post(HttpAddress.TIKU_DATA)//用post请求
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(HomeErrorExamActivity.this))
                .execute(new JsonCallback<ResponseDataModel<TikuDataBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<TikuDataBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            tv_errNum.setText(response.body().data.response.row.errNum);
                        } else {
                            // A non-200 reply shows the server's first message when present, and
                            // the generic error otherwise.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<TikuDataBean>> response) {
                        // A network or parse failure shows the generic API error and leaves the
                        // count unchanged.
                        Apputils.toastApiError(null);
                    }
                });
    }
}
