/*
 * Shows one tab's practice history as a paged list and opens a chosen entry as an exam. The tab
 * name arrives through the fragment arguments and is sent as infoType. getData then fetches ten
 * rows per page: a pull-to-refresh resets the page counter to 1, while load-more advances it and
 * rolls it back if the request fails. Tapping a row calls getExamSjQues, which picks one of three
 * question-list endpoints based on the tab name and the row id. It stores the returned question
 * ids through ExamBean and then starts ExamActivity.
 */
package com.dralarex.bankexam.ui.allques.examhis;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.ExamHisAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.ExamHisBean;
import com.dralarex.bankexam.entity.ExamYypeInnerListBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 练习历史的分页列表
 */
public class ExamHisInnerFragment extends BaseLazyLoadFragment {
    /**
     * Bundle key shared by newInstance, which writes the tab name, and initViews, which reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private RecyclerView rv;
    private String tabName;
    private ExamHisAdapter examHisAdapter;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * Number of the page that the next or current request asks for, starting at 1. It is reset
     * only by a refresh and changed only by load-more or a failed load-more.
     */
    private int pageNum = 1;

    public ExamHisInnerFragment() {
        // Required empty public constructor
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_his_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            // newInstance always puts this key, so tabName is set for fragments made through it.
            tabName = getArguments().getString(ARG_PARAM1);
        }
        refresh = view.findViewById(R.id.refresh);
        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        initRefresh();
        // The first page is requested as soon as the views exist, not from loadData, which does
        // nothing. This runs with isRefresh true, so pageNum is 1.
        getData(true);
    }

    /**
     * Passes the tab name through arguments rather than a field, so the Bundle is how the name
     * reaches initViews.
     */
    public static ExamHisInnerFragment newInstance(String tabName) {
        ExamHisInnerFragment fragment = new ExamHisInnerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, tabName);
        fragment.setArguments(args);
        return fragment;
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
                // Increment before the request so getData sends the next page number. The failure
                // paths in getData undo this.
                pageNum++;
                getData(false);
            }
        });
    }


    /**
     * isRefresh both decides whether pageNum restarts at 1 and is handed to the adapter with the
     * rows. The error paths use it to decide whether to undo a load-more increment.
     */
    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<ExamHisBean>>post(HttpAddress.GET_EXAM_HIS_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("infoType", tabName)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<ExamHisBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ExamHisBean>> response) {
                        // One callback serves both pull-to-refresh and load-more, so both
                        // indicators are stopped whichever one started this request, on success or
                        // server error alike.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter is created once, on the first successful response, and
                            // reused for later pages. Its click callback is attached at the same
                            // time, so rows can only be opened after one load has succeeded.
                            if (examHisAdapter == null) {
                                examHisAdapter = new ExamHisAdapter(getContext(), new ArrayList<>(), tabName);
                                examHisAdapter.setClickCallback(new ExamHisAdapter.ClickCallback() {
                                    @Override
                                    public void examHisItemClick(String id, String examId, String title) {
                                        getExamSjQues(id, examId, title);
                                    }
                                });
                                rv.setAdapter(examHisAdapter);
                            }
                            // The rows from this page go to the same adapter on every load.
                            // isRefresh tells refreshData which kind of load produced them.
                            examHisAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            //如果数据大于0，则显示recyclerview，否则显示空白页
                            refresh.setVisibility(examHisAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(examHisAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                        } else {
                            // Undo the load-more step so that a retry asks for the same page. For
                            // example, at page 2, load-more sets pageNum to 3; if the server then
                            // rejects the request, pageNum returns to 2, and the next load-more
                            // asks for 3 again.
                            if (!isRefresh) pageNum--;
                            // Shows the first server message if the body has one. Otherwise it
                            // passes null, the same as the network-error path.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);

                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ExamHisBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as the server-error branch, for a request that never got a
                        // valid response.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);

                    }
                });
    }

    /**
     * The arguments arrive from the adapter callback in order (id, examId, title). The second one
     * is sent as an outline id in the "首页" branch, and the third becomes the exam screen's title.
     */
    private void getExamSjQues(final String examParticeId, final String outlineId, final String quesTypeTitle) {
        // "首页" is the name given to the second tab. All other tab names take the practice-list
        // branch below. Within this tab, a row id of exactly "1" is handled differently from every
        // other id.
        if (tabName.equals("首页")) {
            if (examParticeId.equals("1")) {
                // For id "1", questions are looked up by outline, with examinationInfoID fixed to
                // "1". The row id and the outline id are then stored through saveZjlxExamIdsList.
                OkGo.<ResponseDataModel<ExamYypeInnerListBean>>post(HttpAddress.EXAM_TYPE_INNER_LIST)
                        .tag(this)
                        .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                        .params("outlineInfoID", outlineId)
                        .params("examinationInfoID", "1")
                        .execute(new DialogCallback<ResponseDataModel<ExamYypeInnerListBean>>(getActivity()) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                                if (response.body() != null && response.body().code == 200) {
                                    // A count of zero means there is nothing to practise, so a
                                    // toast is shown and ExamActivity is not started.
                                    if (response.body().data.response.count == 0) {
                                        ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                    } else {
                                        // ExamActivity is started with only the title, so the
                                        // question ids have to be stored through ExamBean first,
                                        // tagged with the source label "练习历史".
                                        ExamBean.saveZjlxExamIdsList(examParticeId, response.body().data.response.rows, "练习历史");
                                        ExamActivity.startExamActivity(getActivity(), quesTypeTitle);
                                    }
                                } else {
                                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                }
                            }

                            @Override
                            public void onError(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                                Apputils.toastApiError(null);
                            }
                        });
            } else {
                // Any other id in the "首页" tab is treated as an exam id. Its questions are stored
                // through saveExamIdsList instead.
                OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                        .tag(this)
                        .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                        .params("examId", examParticeId)
                        .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(getActivity()) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                                if (response.body() != null && response.body().code == 200) {
                                    if (response.body().data.response.count == 0) {
                                        ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                    } else {
                                        ExamBean.saveExamIdsList(examParticeId, response.body().data.response.rows, "练习历史");
                                        ExamActivity.startExamActivity(getActivity(), quesTypeTitle);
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

        } else {
            // Rows from the other tabs are fetched by practice id, and their questions are stored
            // through savePracticeList. They then take the same zero-count check and launch steps
            // as the branches above.
            OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                    .tag(this)
                    .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                    .params("practiceid", examParticeId)
                    .execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            if (response.body() != null && response.body().code == 200) {
                                if (response.body().data.response.count == 0) {
                                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                } else {
                                    ExamBean.savePracticeList(examParticeId, response.body().data.response.rows, "练习历史");
                                    ExamActivity.startExamActivity(getActivity(), quesTypeTitle);
                                }
                            } else {
                                Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            }
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            Apputils.toastApiError(null);
                        }
                    });
        }

    }

}
