/*
 * Shows one mock-exam contest, fetched by the id passed in the intent, and lets the user sign up
 * for it. initView reads the id and requests the details. On success, the fields are filled, the
 * sign-up and already-signed-up views are switched from isApply, and only then are the tabs built,
 * because the tab set depends on the loaded dataBean. Sign-up posts the same id and, on success,
 * swaps the two views. The tab fragments read the loaded details from this activity's public
 * dataBean field.
 */
package com.dralarex.bankexam.ui.home.other.mkds;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.dralarex.bankexam.entity.MkApplyBean;
import com.dralarex.bankexam.entity.MkDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.ShadowContainer;

import java.util.ArrayList;
import java.util.List;

public class MkdsDetailsActivity extends BaseTitleActivity {
    private TextView tv_mk_zone;
    private TextView tv_name;
    private TextView tv_time_mk;
    private TextView tv_num;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_intro;
    private ShadowContainer tv_submit;
    private XTabLayout tabLayout;
    private ViewPager vp;
    /**
     * Page selected after the tabs are built; nothing shown here changes it from 0.
     */
    private int index = 0;
    /**
     * Filled only in initSearchTab, and kept index-aligned with fragments, so title i labels
     * fragment i.
     */
    private List<String> titlesList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private ShadowContainer tv_has_submit;
    /**
     * Public so the tab fragments can read the contest id and the loaded details through their
     * host activity.
     */
    public String id = "";
    /**
     * Null until getMkDetails succeeds. The fragments are created only after it has been set.
     */
    public MkDetailsBean.ResponseBean.RowBean dataBean;

    @Override
    protected int getViewId() {
        return R.layout.activity_mkds_details;
    }

    @Override
    protected void initView() {
        // Expects an "id" string extra, which MkdsActivity puts in the bundle it passes on.
        id = getIntent().getExtras().getString("id");
        tabLayout = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        tv_name = findViewById(R.id.tv_name);
        tv_has_submit = findViewById(R.id.tv_has_submit);
        tv_mk_zone = findViewById(R.id.tv_mk_zone);
        tv_time_mk = findViewById(R.id.tv_time_mk);
        tv_num = findViewById(R.id.tv_num);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_intro = findViewById(R.id.tv_intro);
        tv_submit = findViewById(R.id.tv_submit);
        getMkDetails();
    }

    @Override
    protected void click() {
        // Tapping the sign-up view posts the registration for the current id.
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                mkApply();
            }
        });
    }

    /**
     * Builds zero, one or two tabs from the loaded contest, so dataBean must be set before this
     * runs.
     */
    private void initSearchTab() {
        // A video tab is added only when the contest has a video catalog id. Its title and
        // fragment are appended together, which keeps the two lists aligned.
        if (dataBean.videocatalogid != null) {
            titlesList.add("模考视频");
            fragments.add(MkdsDetailsKcFragment.newInstance(""));
        }
        // A paper tab is added only when the contest has an exam. The add order within this block
        // does not matter, because each list gets one entry.
        if (dataBean.exam != null) {
            fragments.add(MkdsDetailsSjFragment.newInstance(""));
            titlesList.add("模拟试卷");
        }
        // Tab strip width: 90 dp for a single tab, and 180 dp for any other count, including two
        // tabs or none.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MkdsDetailsActivity.this,
                titlesList.size() == 1 ? 90 : 180), DensityUtil.dip2px(MkdsDetailsActivity.this, 38));
        tabLayout.setLayoutParams(layoutParams);
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp);
        // Keeps every tab page alive offscreen, so switching tabs never recreates a fragment.
        vp.setOffscreenPageLimit(titlesList.size());
        DensityUtil.dip2px(activity, 16);
        // Each tab is given the custom item layout before it is styled, because every styling call
        // below looks up tv_text inside that view.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_item);
            // The first tab starts out styled as selected: blue, bold, 16 dp and left-aligned.
            // When there are two tabs, the last one is right-aligned, so the pair sits at opposite
            // edges.
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_1682EC));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (i == fragments.size() - 1) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titlesList.get(i));
        }
        // Selection switches a tab to blue, 16 dp bold, and deselection returns it to grey, 14 dp
        // normal, matching the initial styling in the loop above.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_1682EC));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Moves the pager to the tapped tab.
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_999999));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        // Opens the page at index, which is the first tab.
        vp.setCurrentItem(index);
    }

    private void getMkDetails() {
        // Besides the session key and id, the request asks OkGo to also put the parameters in the
        // URL and to send the body as multipart.
        OkGo.<ResponseDataModel<MkDetailsBean>>post(HttpAddress.MK_DETAILS)
                .tag(this)
                .isSpliceUrl(true)
                .isMultipart(true)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("id", id)
                .execute(new DialogCallback<ResponseDataModel<MkDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MkDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // Stored before initSearchTab so the tab checks and the fragments can
                            // read it.
                            dataBean = response.body().data.response.row;
                            tv_mk_zone.setText(dataBean.vType);
                            tv_name.setText(dataBean.name);
                            tv_time_mk.setText(Apputils.dealTime(dataBean.mdate));
                            // Converts the count to a String, so setText shows it as text instead
                            // of treating a number as a resource ID.
                            tv_num.setText(dataBean.singNum + "");
                            tv_start_time.setText(Apputils.dealTime(dataBean.begdate));
                            tv_end_time.setText(Apputils.dealTime(dataBean.enddate));
                            Apputils.dealContent(tv_intro, dataBean.intro, "无");
                            // Exactly one of the two views is visible: the sign-up view when
                            // isApply is false, and the already-signed-up view when it is true.
                            tv_submit.setVisibility(response.body().data.response.row.isApply ? View.GONE : View.VISIBLE);
                            tv_has_submit.setVisibility(response.body().data.response.row.isApply ? View.VISIBLE : View.GONE);
                            // Tabs are built only after a successful load; on failure, no tabs or
                            // fragments are created.
                            initSearchTab();
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MkDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void mkApply() {
        // Registers for the contest with the same id that was used to load it, sent as mockid.
        OkGo.<ResponseDataModel<MkApplyBean>>post(HttpAddress.MK_BM)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("mockid", id)
                .execute(new DialogCallback<ResponseDataModel<MkApplyBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MkApplyBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("报名成功");
                            // After a successful sign-up the views switch locally, without
                            // reloading the details.
                            tv_submit.setVisibility(View.GONE);
                            tv_has_submit.setVisibility(View.VISIBLE);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MkApplyBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected String setTitle() {
        return "模考大赛详情";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
