/*
 * Shows a month calendar grid where the user picks a day, then lists that day's exams with
 * pull-to-refresh and load-more paging. Tapping a day in the grid reaches selectTime, which stores
 * the day in begdateFrom and reloads page 1. The month arrows only change numMonthPlus and redraw
 * the grid, so the list still shows the old day until a new day is tapped. pageNum is shared by
 * refresh and load-more: refresh resets it to 1, load-more raises it before the request, and a
 * failed load-more lowers it again. Tapping an exam fetches its question IDs, saves them through
 * ExamBean and only then opens ExamActivity.
 */
package com.dralarex.bankexam.ui.home.everydayexam;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.DateContainerAdapter;
import com.dralarex.bankexam.adapter.ExamEveryDayAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.EveryDayExamBean;
import com.dralarex.bankexam.entity.EveryExamDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.TimePickUtils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * Implements the grid adapter's ClickCallback so that a tapped day reaches selectTime.
 */
public class EveryDayExamActivity extends BaseTitleActivity implements DateContainerAdapter.ClickCallback {

    private PullToRefreshLayout refresh;
    //小于0是上个月，大于0是下个月
    private int numMonthPlus = 0;
    private GridView gridview;
    private DateContainerAdapter dateContainerAdapter;
    private TextView tv_select_time;
    private ImageView img_turn_left, img_turn_right;
    /**
     * The day sent as catDate. It starts as today's value in initView and is replaced by each
     * selectTime call.
     */
    private String begdateFrom = "";
    private RelativeLayout rl_has_exam;
    private LinearLayout ll_null_layout;
    private TextView tv_date_time;
    private TextView tv_date_day, tv_date_week;
    private RecyclerView rv_exam;
    private ExamEveryDayAdapter examEveryDayAdapter;
    /**
     * One-based page number for the next list request, shared by getData and the load-more
     * listener.
     */
    private int pageNum = 1;

    @Override
    protected int getViewId() {
        return R.layout.activity_every_day_exam;
    }

    @Override
    protected String setTitle() {
        return "每日一练";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        tv_date_day = findViewById(R.id.tv_date_day);
        tv_date_week = findViewById(R.id.tv_date_week);
        tv_date_time = findViewById(R.id.tv_date_time);

        Apputils.setTitleTime(tv_date_day, tv_date_week, tv_date_time);
        rl_has_exam = findViewById(R.id.rl_has_exam);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        img_turn_left = findViewById(R.id.img_turn_left);
        img_turn_right = findViewById(R.id.img_turn_right);
        tv_select_time = findViewById(R.id.tv_select_time);
        rv_exam = findViewById(R.id.rv_exam);
        rv_exam.setLayoutManager(new LinearLayoutManager(this));
        rv_exam.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        gridview = findViewById(R.id.gridview);
        // With numMonthPlus still 0, both getCurrentMonth calls describe the current month: one
        // gives the title text and the other gives the grid's day data.
        tv_select_time.setText(TimePickUtils.getCurrentMonth(numMonthPlus).showTitleTime);
        dateContainerAdapter = new DateContainerAdapter(this, TimePickUtils.getCurrentMonth(numMonthPlus).adapterTime);
        begdateFrom = TimePickUtils.getTimeToday_();
        dateContainerAdapter.setSelectDay(begdateFrom);
        gridview.setAdapter(dateContainerAdapter);
        dateContainerAdapter.setClickCallback(this);
        initRefresh();
        // The first load is a refresh, so it always asks for page 1.
        getData(true);
        notidyRead();
    }

    @Override
    protected void click() {
        img_turn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    @Override
    public void selectTime(String time) {
        begdateFrom = time;
        getData(true);
    }

    private void initRefresh() {
        // Enables load-more. The refresh gesture and load-more both reuse getData and differ only
        // in the isRefresh flag.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // The page is raised before the request. getData lowers it again if the request
                // fails, so the same page is asked for next time.
                pageNum++;
                getData(false);
            }
        });
    }

    /**
     * Requests one page of exams for begdateFrom. With isRefresh the page is reset to 1 first. The
     * flag is kept final because both callbacks read it after the response arrives.
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<EveryDayExamBean>>post(HttpAddress.EVERY_DAY_LIST_EXAM).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 100)
                .params("infotype", "每日一练")
                .params("catDate", begdateFrom)
                .execute(new DialogCallback<ResponseDataModel<EveryDayExamBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<EveryDayExamBean>> response) {
                        // Both indicators are finished on every response, because this method
                        // cannot tell which gesture started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter and its item click handler are created on the first
                            // successful response only. Later pages reuse them.
                            if (examEveryDayAdapter == null) {
                                examEveryDayAdapter = new ExamEveryDayAdapter(EveryDayExamActivity.this, new ArrayList<>());
                                examEveryDayAdapter.setClickCallback(new ExamEveryDayAdapter.ClickCallback() {
                                    @Override
                                    public void clickItem(String examId, String examName) {
                                        getExamSjQues(examId, examName);
                                    }
                                });
                                rv_exam.setAdapter(examEveryDayAdapter);
                            }

                            // isRefresh is passed through so the adapter can tell a fresh first
                            // page from a further page.
                            examEveryDayAdapter.refreshData(response.body().data.response.rows, isRefresh);

                            // When the adapter holds no items, the whole refresh layout is hidden
                            // and the empty layout is shown in its place.
                            refresh.setVisibility(examEveryDayAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(examEveryDayAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                        } else {
                            // Undoes the load-more increment. For example, load-more raises
                            // pageNum from 1 to 2; a rejected response puts it back to 1, so the
                            // next load-more asks for page 2 again.
                            if (!isRefresh) pageNum--;
                            // Shows the first server message when the body has one. Otherwise null
                            // is passed, which covers both a missing body and an empty message
                            // list.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<EveryDayExamBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * Posts a behavior record for this screen once, from initView. Both callbacks are empty, so
     * the outcome is neither shown to the user nor retried.
     */
    private void notidyRead() {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.TJ_MSG).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("behavior", "每日一练")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                    }
                });
    }

    /**
     * Fetches details for one exam by id. A successful response returns without using its data,
     * and only failures show a toast.
     */
    private void getEveryExamDetails(String id) {
        OkGo.<ResponseDataModel<EveryExamDetailsBean>>post(HttpAddress.EVERY_DAY_EXAM_DETAILS).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("id", id)
                .execute(new DialogCallback<ResponseDataModel<EveryExamDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<EveryExamDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            return;
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<EveryExamDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Loads the question IDs of the tapped exam. A server count of 0 only shows a toast. Any other
     * count saves the IDs under examId and opens the exam screen with the title.
     */
    private void getExamSjQues(final String examId, final String title) {
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("examId", examId)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // The empty case is decided by the server's count field, not by the
                            // size of the rows list.
                            if (response.body().data.response.count == 0) {
                                //没数据提示
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                            } else {
                                // Must run before startExamActivity, which is given only the title
                                // and so depends on the IDs already saved under examId.
                                ExamBean.saveExamIdsList(examId, response.body().data.response.rows, "每日一练");
                                ExamActivity.startExamActivity(EveryDayExamActivity.this, title);
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
