/*
 * Lists past exam papers page by page and starts an exam for a tapped paper. getData loads rows of
 * a fixed infotype with the same pageNum handling as the other list screens, and lnztAdapter is
 * built on the first successful response. Tapping a row passes the paper's id and title to
 * getExamSjQues. That method fetches the paper's question id list and saves it through ExamBean
 * before opening ExamActivity; a paper with no questions shows a toast instead.
 */
package com.dralarex.bankexam.ui.home.other;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.LnztAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.YearExamBean;
import com.dralarex.bankexam.entity.YearExamDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class LnztActivity extends BaseTitleActivity{
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * 1-based page to request next. Refresh sets it to 1 and load-more raises it by one, rolling
     * back if that load fails.
     */
    private int pageNum = 1;
    private LnztAdapter lnztAdapter;

    @Override
    protected String setTitle() {
        return "历年真题";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_lnzt;
    }

    @Override
    protected void initView() {
        rv = findViewById(R.id.rv);
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Adds an item decoration whose only non-zero value is 10dp converted to pixels.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        initRefresh();
        getData(true);
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // Incremented before the request so the next page is asked for. For example, it
                // goes from 2 to 3, a failed load puts it back to 2, and the next pull retries
                // page 3.
                pageNum++;
                getData(false);
            }
        });
    }

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // Posts page pageNum of 10 rows, filtered by a fixed infotype string and tagged with the
        // activity.
        OkGo.<ResponseDataModel<YearExamBean>>post(HttpAddress.YEAR_EXAM_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .params("infotype","历年真题")
                .execute(new DialogCallback<ResponseDataModel<YearExamBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<YearExamBean>> response) {
                        // Both indicators are stopped before the result is checked, so a failed
                        // response still ends the spinner.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // Built once. Its item callback forwards the paper's id and title to
                            // getExamSjQues.
                            if (lnztAdapter == null) {
                                lnztAdapter = new LnztAdapter(LnztActivity.this, new ArrayList<>());
                                lnztAdapter.setClickCallback(new LnztAdapter.ClickCallback() {
                                    @Override
                                    public void clcikItem(String id,String title) {
                                        getExamSjQues(id,title);
                                    }
                                });
                                rv.setAdapter(lnztAdapter);
                            }
                            // isRefresh tells the adapter whether these rows are a first page or a
                            // further one.
                            lnztAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // With no items, the list container is hidden and the empty layout is
                            // shown.
                            refresh.setVisibility(lnztAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(lnztAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Only a failed load-more is undone, because refresh has already reset
                            // pageNum.
                            if (!isRefresh) pageNum--;
                            // Uses the first server message when there is one; otherwise passes
                            // null for the generic error toast.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<YearExamBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }


    private void getExamDetails(String examId){
        OkGo.<ResponseDataModel<YearExamDetailsBean>>post(HttpAddress.GET_YEAR_EXAM_TRUE)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("id", examId)
                .execute(new DialogCallback<ResponseDataModel<YearExamDetailsBean>>(this){

                    @Override
                    public void onSuccess(Response<ResponseDataModel<YearExamDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {

                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<YearExamDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Fetches the question ids for paper id. A count of 0 stops with a toast and launches nothing.
     * Otherwise the rows are stored with the paper id and a fixed category label before
     * ExamActivity starts, and the launch itself carries only the title.
     */
    private void getExamSjQues(String id,String title) {
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("examId",id)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                            } else {
                                ExamBean.saveExamIdsList(id,response.body().data.response.rows,"历年真题");
                                ExamActivity.startExamActivity(LnztActivity.this, title);
                            }
                        } else {
                            // For a non-200 code, shows the first server message if present;
                            // otherwise passes null for the default error toast.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // On a network or parse failure, shows the generic error toast and starts
                        // no exam.
                        Apputils.toastApiError(null);
                    }
                });
    }


    @Override
    protected void click() {

    }
}
