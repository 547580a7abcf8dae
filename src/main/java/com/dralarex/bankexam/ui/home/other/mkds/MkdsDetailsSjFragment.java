/*
 * Shows the single exam linked to the host activity's row as a one-item list, and on a tap fetches
 * that exam's question ids and opens the exam screen. initViews sets up the RecyclerView, and
 * loadData then reads the row from the host MkdsDetailsActivity and builds the adapter with a
 * click callback. A tap runs getExamSjQues, which posts the session key and exam code. A
 * successful, non-empty reply stores the ids under the exam code and starts ExamActivity with the
 * exam name.
 */
package com.dralarex.bankexam.ui.home.other.mkds;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.MkdsDetailsSjAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.MkDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;
import java.util.List;

public class MkdsDetailsSjFragment extends BaseLazyLoadFragment {


    /**
     * Bundle key that newInstance writes and initViews reads back into mParam1.
     */
    private static final String ARG_PARAM1 = "param1";


    private String mParam1;
    private MkdsDetailsSjAdapter mkdsDetailsSjAdapter;
    private RecyclerView rv_search;
    /**
     * Taken from the host activity each time loadData runs, not kept from an earlier load.
     */
    private MkDetailsBean.ResponseBean.RowBean dataBean;
    private LinearLayout ll_null_layout;


    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // getArguments is null when the fragment was built with the plain constructor rather than
        // newInstance; mParam1 then stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }

        rv_search = view.findViewById(R.id.rv_search);
        ll_null_layout = view.findViewById(R.id.ll_null_layout);

        rv_search.setLayoutManager(new LinearLayoutManager(getContext()));
        // dip2px turns 10dp into pixels for this screen's density before it is handed to the item
        // decoration.
        rv_search.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
    }

    @Override
    public void loadData() {
        // The cast assumes the host is MkdsDetailsActivity; any other host throws
        // ClassCastException here. The row is read at load time, so a value the activity sets
        // after the views are built is still seen.
        dataBean = ((MkdsDetailsActivity) getActivity()).dataBean;


        // The row's exam, the one element of this list. A page restored before the row has loaded
        // finds no row, and its list stays empty.
        List<MkDetailsBean.ResponseBean.RowBean.ExamBean> list = new ArrayList<>();
        if (dataBean != null) list.add(dataBean.exam);
        mkdsDetailsSjAdapter = new MkdsDetailsSjAdapter(getContext(), list);
        // The adapter hands back the tapped exam's code and name. The code is sent as examId, and
        // the name becomes the title given to ExamActivity.
        mkdsDetailsSjAdapter.setClickCallback(new MkdsDetailsSjAdapter.ClickCallback() {
            @Override
            public void clickExam(String code, String name) {
                getExamSjQues(code, name);
            }
        });
        rv_search.setAdapter(mkdsDetailsSjAdapter);


        // The list and the empty layout always take opposite visibility. With one exam the list
        // shows; with none only the empty layout shows.
        rv_search.setVisibility(mkdsDetailsSjAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        ll_null_layout.setVisibility(mkdsDetailsSjAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);


    }


    @Override
    public void initClick() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mkds_details_sj;
    }

    /**
     * Stores param1 in the arguments Bundle so it is still there when the system recreates the
     * fragment.
     */
    public static MkdsDetailsSjFragment newInstance(String param1) {
        MkdsDetailsSjFragment fragment = new MkdsDetailsSjFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void getExamSjQues(String code, String name) {
        // tag(this) marks the request with this fragment so OkGo can cancel it by that tag.
        PostRequest<ResponseDataModel<AllQuesIdListByExamIdBean>> request = OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("examId", code);

        request.execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                // Only a non-null body with code 200 counts as success. Any other reply shows the
                // first server message, or passes null to toastApiError when there is none.
                if (response.body() != null && response.body().code == 200) {
                    // A count of 0 shows a toast and returns before saveExamIdsList runs, so no
                    // exam screen opens.
                    if (response.body().data.response.count == 0) {
                        ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                        return;
                    }
                    // The ids are stored under the exam code before the exam screen starts, and
                    // that screen is given only the name.
                    ExamBean.saveExamIdsList(code, response.body().data.response.rows, "模考大赛");
                    ExamActivity.startExamActivity(getActivity(), name);

                } else {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                // Network or parse failures reach here and show the generic error with no server
                // message.
                Apputils.toastApiError(null);
            }
        });

    }


}
