/*
 * Pages through the courses given by the courseIds argument and shows them 10 per page, with
 * pull-to-refresh and load-more. initViews reads the argument and wires the list and the refresh
 * layout, and loadData starts the first page request. When courseIds is empty, no request is sent
 * and the empty layout is shown instead. pageNum is reset on refresh, raised before load-more and
 * lowered again when a load-more request fails.
 */
package com.dralarex.bankexam.ui.home.exam;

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
import com.dralarex.bankexam.adapter.ExamDetailsKcAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.KcBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 考试详情中的课程列表
 *
 */
public class ExamDetailsKcFragment extends BaseLazyLoadFragment {
    /**
     * Bundle key under which newInstance stores courseIds and initViews reads it back.
     */
    private static final String ARG_COURSE_IDS = "param1";

    private String courseIds;//课程id
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    private RecyclerView rv;
    private ExamDetailsKcAdapter examDetailsKcAdapter;
    @Override
    public void initViews(Bundle savedInstanceState, View v) {
        if (getArguments() != null) {
            // Without arguments courseIds stays null, and getData treats that as an empty course
            // list.
            courseIds = getArguments().getString(ARG_COURSE_IDS);
        }
        refresh = v.findViewById(R.id.refresh);
        ll_null_layout = v.findViewById(R.id.ll_null_layout);
        rv = v.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        initRefresh();
    }

    @Override
    public void loadData() {
        getData(true);
    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exam_details_kc;
    }


    /**
     * Puts courseIds into the fragment arguments rather than a field, because Android restores
     * arguments when it recreates the fragment.
     */
    public static ExamDetailsKcFragment newInstance(String courseIds) {
        ExamDetailsKcFragment fragment = new ExamDetailsKcFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_IDS, courseIds);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One-based page number for the next request, shared by getData and the load-more listener.
     */
    private int pageNum = 1;

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                pageNum++;
                getData(false);
            }
        });
    }

    /**
     * The page is reset before the empty check, so a refresh with no courseIds still leaves
     * pageNum at 1.
     */
    private void getData(final boolean isRefresh) {
        if(isRefresh){
            pageNum=1;
        }
        // Shows the empty layout without any network call.
        if(Apputils.isEmpty(courseIds)){
            refresh.setVisibility(View.GONE);
            ll_null_layout.setVisibility(View.VISIBLE);
            return;
        }
        OkGo.<ResponseDataModel<KcBean>>post(HttpAddress.GET_KC_LIST).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("courseIds", courseIds)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<KcBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<KcBean>> response) {
                        // Both indicators are finished on every response, whichever gesture
                        // started it.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter is created on the first successful response and reused
                            // for later pages.
                            if(examDetailsKcAdapter==null){
                                examDetailsKcAdapter=new ExamDetailsKcAdapter(getContext(),new ArrayList<>());
                                rv.setAdapter(examDetailsKcAdapter);
                            }
                            examDetailsKcAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // With no items, the list and its refresh layout are hidden and the
                            // empty layout is shown.
                            refresh.setVisibility(examDetailsKcAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(examDetailsKcAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Reverts the increment made by loadMore, so the failed page is
                            // requested again next time.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<KcBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }
}
