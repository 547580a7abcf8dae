/*
 * Lists the user's favorite courses page by page, with pull-to-refresh and load-more. A call to
 * getData(true) from loadData or a pull resets pageNum to 1. Load-more raises pageNum and calls
 * getData(false). Each reply either feeds its rows to an adapter built on the first good reply, or
 * rolls pageNum back and shows a toast. The request sends only the session key and the paging
 * values. The argument stored by newInstance is read into mParam1 but not sent.
 */
package com.dralarex.bankexam.ui.my.mysc;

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
import com.dralarex.bankexam.adapter.MyScInnerKcAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyScKcBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 我的收藏 - 课程
 */
public class MyScInnerKcFragment extends BaseLazyLoadFragment {
    private static final String ARG_PARAM1 = "param1";


    private String mParam1;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;

    private RecyclerView rv;
    private MyScInnerKcAdapter myScInnerKcAdapter;

    public MyScInnerKcFragment() {
        // Required empty public constructor
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_sc_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        refresh = view.findViewById(R.id.refresh);
        ll_null_layout = view.findViewById(R.id.ll_null_layout);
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
        // Uses a fixed page size of 10. The request is tagged with this fragment so OkGo can
        // cancel it by tag.
        OkGo.<ResponseDataModel<MyScKcBean>>post(HttpAddress.MY_SC_KC)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<MyScKcBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyScKcBean>> response) {
                        // Both spinners are stopped, whatever gesture started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Only a reply with a body and code 200 counts. Other replies fall to the
                        // else branch.
                        if (response.body() != null && response.body().code == 200) {
                            // Built once, on the first good reply, and reused for every later page
                            // and refresh.
                            if (myScInnerKcAdapter == null) {
                                myScInnerKcAdapter = new MyScInnerKcAdapter(getContext(), new ArrayList<>());
                                rv.setAdapter(myScInnerKcAdapter);
                            }
                            myScInnerKcAdapter.refreshData(response.body().data.response.rows, isRefresh);

                            // No items hides the list and shows the empty layout. One or more
                            // items does the reverse.
                            refresh.setVisibility(myScInnerKcAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myScInnerKcAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Load-more already raised pageNum, so a failure lowers it again. At
                            // page 4, load-more sets 5, a failure sets 4, and the next load-more
                            // asks for 5 again. The toast shows the first server message if there
                            // is one; otherwise null is passed.
                            if (!isRefresh) --pageNum;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyScKcBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback, here for a request that failed outright.
                        if (!isRefresh) --pageNum;
                        Apputils.toastApiError(null);
                    }
                });

    }


    /**
     * Stores param1 under ARG_PARAM1, where initViews reads it into mParam1.
     */
    public static MyScInnerKcFragment newInstance(String param1) {
        MyScInnerKcFragment fragment = new MyScInnerKcFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void initRefresh() {
        // The load-more callback raises pageNum before fetching and relies on getData to lower it
        // again if the request fails.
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
