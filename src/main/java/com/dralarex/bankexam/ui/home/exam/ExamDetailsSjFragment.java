/*
 * Shows the papers already loaded by the host ExamDetailsActivity and, when one is tapped, fetches
 * that paper's question ids from the server before opening the exam screen. initViews binds the
 * views and fills the list straight away from the activity's dataBean, so loadData stays empty and
 * nothing waits for the lazy-load hook. A tap goes from the adapter callback to getExamSjQues and
 * then to a POST request. Only a 200 reply with a non-zero count stores the ids and starts
 * ExamActivity.
 */
package com.dralarex.bankexam.ui.home.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.ExamDetailsSjAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.ExamDataDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.List;

public class ExamDetailsSjFragment extends BaseLazyLoadFragment {

    /**
     * Bundle key shared by newInstance, which writes the argument, and initViews, which reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    private LinearLayout ll_null_layout;
    private ExamDetailsSjAdapter examDetailsSjAdapter;
    private RecyclerView rv_search;



    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        ll_null_layout=view.findViewById(R.id.ll_null_layout);
        rv_search=view.findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 10dp of bottom spacing under each row, converted to pixels for the device density.
        rv_search.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        getSearchData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_details_sj;
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {

    }



    public static ExamDetailsSjFragment newInstance(String param1) {
        ExamDetailsSjFragment fragment = new ExamDetailsSjFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void getSearchData() {
        // The cast needs the host to be ExamDetailsActivity with dataBean.row already filled. Any
        // other host throws ClassCastException, and a null dataBean or row throws
        // NullPointerException.
        List<ExamDataDetailsBean.ResponseBean.RowBean.ExaminationinfosBean> examinationinfos = ((ExamDetailsActivity) getActivity()).dataBean.row.examinationinfos;
        examDetailsSjAdapter = new ExamDetailsSjAdapter(getContext(), examinationinfos);
        examDetailsSjAdapter.setClickCallback(new ExamDetailsSjAdapter.ClickCallback() {
            @Override
            public void clickItemExam(String examId, String pageTitle) {
                getExamSjQues(examId, pageTitle);
            }
        });
        rv_search.setAdapter(examDetailsSjAdapter);
        // With zero rows the list is hidden and ll_null_layout is shown instead, so the two views
        // are always set to opposite states.
        rv_search.setVisibility(examDetailsSjAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        ll_null_layout.setVisibility(examDetailsSjAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * 获取当前试卷的所有练习id
     */
    private void getExamSjQues(String id, String pageTitle) {
        // The request carries the session key and the tapped examId, and it is tagged with this
        // fragment. DialogCallback is built on the host activity.
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("examId", id)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // A 200 reply with count 0 means the paper has no questions, so a
                            // toast is shown and the exam screen is not opened.
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            // The ids are saved under this examId before ExamActivity is started,
                            // so they are already stored when the new screen is launched.
                            ExamBean.saveExamIdsList(id, response.body().data.response.rows, "考试详情");
                           ExamActivity.startExamActivity(getActivity(),pageTitle);
                        } else {
                            // Shows the first server message when the body has one; otherwise it
                            // passes null to toastApiError.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // Network or parse failures land here and only show the error toast;
                        // nothing is stored and no screen opens.
                        Apputils.toastApiError(null);
                    }
                });
    }


}
