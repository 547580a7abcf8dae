/*
 * Lists the user's courses one page at a time, filtered by a finishFlag read from the arguments
 * set by newInstance, with pull-to-refresh and load-more. loadData and the refresh gesture call
 * getData(true), which restarts at page 1. Load-more first raises pageNum and then calls
 * getData(false). Each reply stops both spinners and then either feeds its rows to an adapter
 * built on the first good reply, or rolls pageNum back and shows a toast.
 */
package com.dralarex.bankexam.ui.my.myexam;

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
import com.dralarex.bankexam.adapter.MyExamInnerAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyKcBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 我的课程列表页
 */
public class MyExamInnerFragment extends BaseLazyLoadFragment {

    private static final String ARG_PARAM1 = "param1";


    /**
     * Sent as-is as the finishFlag parameter. An empty string goes with MyExamActivity's first
     * tab, and "1" and "0" with the other two.
     */
    private String finishFlag;
    private LinearLayout ll_null_layout;

    private PullToRefreshLayout refresh;
    private RecyclerView rv;
    private MyExamInnerAdapter myExamInnerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_exam_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            finishFlag = getArguments().getString(ARG_PARAM1);
        }

        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        refresh = view.findViewById(R.id.refresh);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a 10dp gap, converted to pixels, as the last of the four RvItemHeight values for
        // each item.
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

    /**
     * Page of the last request. Only getData's reset, load-more's increment and the failure
     * rollbacks change it.
     */
    private int pageNum = 1;

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // Sends pageNum with a fixed page size of 10. tag(this) lets OkGo cancel the request by
        // this fragment's tag.
        OkGo.<ResponseDataModel<MyKcBean>>post(HttpAddress.MY_KC)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("finishFlag", finishFlag)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<MyKcBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyKcBean>> response) {
                        // Both finish calls run no matter which gesture started the request, so
                        // neither spinner is left running.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A reply counts as good only when it has a body and code 200. Anything
                        // else goes to the else branch.
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter is created once, on the first good reply, and reused for
                            // later pages and refreshes.
                            if (myExamInnerAdapter == null) {
                                myExamInnerAdapter = new MyExamInnerAdapter(getContext(), new ArrayList<>());
                                rv.setAdapter(myExamInnerAdapter);
                            }
                            myExamInnerAdapter.refreshData(response.body().data.response.rows, isRefresh);

                            // With no items, the list area is hidden and the empty layout is
                            // shown. With at least one item, it is the other way round.
                            refresh.setVisibility(myExamInnerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myExamInnerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undoes load-more's increment so the next load-more asks for the same
                            // page again. From page 2, load-more sets 3, a failure sets it back to
                            // 2, and the next load-more tries 3 again. A refresh failure leaves
                            // pageNum at 1. The toast shows the first server message when there is
                            // one; otherwise it passes null.
                            if (!isRefresh) --pageNum;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyKcBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as for a rejected reply, here for a request that failed
                        // outright.
                        if (!isRefresh) --pageNum;
                        Apputils.toastApiError(null);
                    }
                });

    }


    /**
     * Stores finishFlag under ARG_PARAM1, where initViews reads it back. A fragment built without
     * this method sends a null flag.
     */
    public static MyExamInnerFragment newInstance(String finishFlag) {
        MyExamInnerFragment fragment = new MyExamInnerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, finishFlag);
        fragment.setArguments(args);
        return fragment;
    }

    private void initRefresh() {
        // Load-more raises pageNum before the request, and getData lowers it again if the request
        // fails.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                ++pageNum;
                getData(false);
            }
        });
    }
}
