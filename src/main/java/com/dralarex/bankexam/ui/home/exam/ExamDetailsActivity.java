/*
 * Shows the details of one exam in two tabs: a course list built from the courseIds extra and a
 * paper list built from the id extra. The pager and tabs are set up only after the details request
 * for id succeeds. On failure only a toast appears and the pager stays empty. Selected tab labels
 * are bold at 16dip in color_333333, and unselected labels are normal at 14dip in color_788390.
 */
package com.dralarex.bankexam.ui.home.exam;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.entity.ExamDataDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试详情
 */
public class ExamDetailsActivity extends BaseTitleActivity {
    /**
     * Tab labels by position. Their order must match the order in which initSearchTab adds the
     * fragments.
     */
    private static String[] titles = {"课程列表", "试卷列表"};
    private int index = 0;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;//fragment
    private ViewPager vp;
    private XTabLayout tabLayout;
    private TextView tv_title;
    /**
     * Exam id read from the intent extras. It is sent in the details request and handed to the
     * paper-list fragment.
     */
    public String id="";
    public String courseIds="";
    /**
     * Set from a successful details response just before the tabs are built.
     */
    public ExamDataDetailsBean.ResponseBean dataBean;
    @Override
    protected int getViewId() {
        return R.layout.activity_exam_details;
    }

    @Override
    protected String setTitle() {
        return "考试详情";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initView() {
        // The starting intent must carry extras. The id, courseIds and title values are all read
        // from them here.
        id=getIntent().getExtras().getString("id");
        courseIds=getIntent().getExtras().getString("courseIds");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getExtras().getString("title"));
        tabLayout = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
        // Runs after the views are found, because its success callback uses vp and tabLayout.
        getDetails();
    }


    public void getDetails(){
        OkGo.<ResponseDataModel<ExamDataDetailsBean>>post(HttpAddress.EXAM_DATA_DETAILS)
                .tag(this)
                .params("id", id)
                .execute(new DialogCallback<ResponseDataModel<ExamDataDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ExamDataDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            dataBean=response.body().data.response;
                            // The tabs are built only on this path, so a failed request leaves no
                            // pages at all.
                            initSearchTab();
                        }else{
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ExamDataDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    @Override
    protected void click() {

    }



    private void initSearchTab() {
        // The course tab is added first and the paper tab second, matching titles[0] and
        // titles[1].
        fragments.add(ExamDetailsKcFragment.newInstance(courseIds));
        fragments.add(ExamDetailsSjFragment.newInstance(id));
        //给ViewPager设置适配器
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(myFragmentPagerAdapter);
        //将TabLayout和ViewPager进行关联，让两者联动起来
        tabLayout.setupWithViewPager(vp);
        //保留所有页面不被销毁
        vp.setOffscreenPageLimit(titles.length);
        DensityUtil.dip2px(activity, 16);
        // Each tab gets the custom label layout. Only the first tab starts in the selected style;
        // the others keep the layout's default look until their first unselect. With two tabs, i
        // == 1 is also the last tab, so its label is aligned right.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_item);
            if (i == 0) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT|Gravity.CENTER);
            } else {
                if (i == fragments.size() - 1) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT|Gravity.CENTER);
                }
            }
            ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // Restyles the labels on every tab change and moves the pager to the chosen position.
        // Reselecting a tab does nothing.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp.setCurrentItem(tab.getPosition());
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
        // index is 0 here, so the course tab is shown first.
        vp.setCurrentItem(index);
    }

}
