/*
 * Exam calendar screen: a month grid of days on top, with a paged, pull-to-refresh list of the
 * exams on the selected day below it. numMonthPlus picks which month the grid shows relative to
 * the current month. begdateFrom holds the selected day that is sent as calDate, and pageNum
 * tracks the page requested. Tapping a day calls selectTime, which reloads page 1. Pulling down
 * also reloads page 1, while pulling up asks for the next page; all of these go through getData.
 * Tapping an exam opens ExamDetailsActivity with its course ids, id and title.
 */
package com.dralarex.bankexam.ui.home.examdate;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.DateContainerAdapter;
import com.dralarex.bankexam.adapter.ExamDateAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.ExamDateBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.home.exam.ExamDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.TimePickUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 考试日历
 */
public class ExamDateActivity extends BaseTitleActivity implements DateContainerAdapter.ClickCallback, ExamDateAdapter.ClickCallback {
    private ImageView img_turn_left, img_turn_right;
    private TextView tv_select_time;
    private GridView gridview;
    private PullToRefreshLayout refresh;
    private RecyclerView rv_exam;
    private DateContainerAdapter dateContainerAdapter;
    private ExamDateAdapter examDateAdapter;
    /**
     * Month offset from the current month: 0 is this month, -1 the previous one and +1 the next.
     * The arrows change it with no bounds.
     */
    private int numMonthPlus = 0;
    /**
     * One-based index of the last requested page; the page size is fixed at 10 in getData.
     */
    private int pageNum = 1;
    /**
     * Selected day, in the form given by TimePickUtils.getTimeToday_ and by the grid callback;
     * initView starts it at today.
     */
    private String begdateFrom = "";
    private LinearLayout ll_null_layout;

    @Override
    protected int getViewId() {
        return R.layout.activity_exam_date;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "考试日历";
    }

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        img_turn_left = findViewById(R.id.img_turn_left);
        img_turn_right = findViewById(R.id.img_turn_right);
        tv_select_time = findViewById(R.id.tv_select_time);
        gridview = findViewById(R.id.gridview);

        // The grid opens on the current month with today selected, and the getData(true) at the
        // end of initView loads today's exams.
        tv_select_time.setText(TimePickUtils.getCurrentMonth(numMonthPlus).showTitleTime);
        dateContainerAdapter = new DateContainerAdapter(this, TimePickUtils.getCurrentMonth(numMonthPlus).adapterTime);
        begdateFrom = TimePickUtils.getTimeToday_();
        dateContainerAdapter.setSelectDay(begdateFrom);
        gridview.setAdapter(dateContainerAdapter);
        dateContainerAdapter.setClickCallback(this);

        //试卷练习
        rv_exam = findViewById(R.id.rv_exam);
        rv_exam.setLayoutManager(new LinearLayoutManager(this));
        rv_exam.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        initRefresh();
        getData(true);
    }

    @Override
    protected void click() {
        img_turn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the month only redraws the grid and its title. The selected day and the
                // exam list stay as they were until a day is tapped.
                numMonthPlus--;
                tv_select_time.setText(TimePickUtils.getCurrentMonth(numMonthPlus).showTitleTime);
                dateContainerAdapter.refreshAdapter(TimePickUtils.getCurrentMonth(numMonthPlus).adapterTime);
            }
        });

        img_turn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numMonthPlus++;
                tv_select_time.setText(TimePickUtils.getCurrentMonth(numMonthPlus).showTitleTime);
                dateContainerAdapter.refreshAdapter(TimePickUtils.getCurrentMonth(numMonthPlus).adapterTime);
            }
        });
    }


    /**
     * Called by DateContainerAdapter when a day is tapped. The new date replaces begdateFrom and
     * the list restarts from page 1.
     */
    @Override
    public void selectTime(String timeData) {
        begdateFrom = timeData;
        getData(true);
    }

    /**
     * Called by ExamDateAdapter for a tapped exam. courseIds, id and title are the Bundle keys
     * handed to ExamDetailsActivity.
     */
    @Override
    public void clickItem(String courseIds, String examId, String title) {
        Bundle bundle=new Bundle();
        bundle.putString("courseIds", courseIds);
        bundle.putString("id", examId);
        bundle.putString("title", title);
        changeAct(bundle, ExamDetailsActivity.class);
    }


    /**
     * 刷新
     */
    private void initRefresh() {

        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // pageNum is raised before the request is sent, and getData lowers it again if
                // that request fails.
                pageNum++;
                getData(false);
            }
        });

    }

    /**
     * 获取所选日期的考试列表
     */
    private void getData(boolean isRef) {
        // A refresh always restarts at page 1, whatever page was loaded before.
        if (isRef) pageNum = 1;
        OkGo.<ResponseDataModel<ExamDateBean>>post(HttpAddress.DAY_EXAM_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .params("calDate", begdateFrom)
                .execute(new DialogCallback<ResponseDataModel<ExamDateBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ExamDateBean>> response) {
                        // Both finish calls are made because either a pull-down or a pull-up may
                        // be running; the one that is idle gets the call as well.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter is created on the first successful reply only and reused
                            // after that, so every later load goes through refreshData.
                            if (examDateAdapter == null) {
                                examDateAdapter = new ExamDateAdapter(ExamDateActivity.this, new ArrayList<>());
                                examDateAdapter.setClickCallback(ExamDateActivity.this);
                                rv_exam.setAdapter(examDateAdapter);
                            }
                            // isRef is passed along so refreshData can tell a first-page reload
                            // apart from a further page.
                            examDateAdapter.refreshData(response.body().data.response.rows, isRef);
                            // When the adapter holds no rows, the whole refresh layout is hidden
                            // and ll_null_layout is shown, for example after tapping a day with no
                            // exams.
                            refresh.setVisibility(examDateAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(examDateAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undoes the increment made in loadMore, so a failed page is asked for
                            // again. At pageNum 2, a pull-up raises it to 3 and the failure sets
                            // it back to 2, so the next pull-up requests page 3 again.
                            if (!isRef) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ExamDateBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // The same rollback as in the non-200 branch, here for network or parse
                        // failures.
                        if (!isRef) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }
}
