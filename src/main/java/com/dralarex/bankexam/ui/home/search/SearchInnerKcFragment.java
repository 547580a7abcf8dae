/*
 * Course search results as a paged list with pull-to-refresh and load-more. The host
 * HomeSearchActivity calls loadData, which does nothing until the base class sets
 * isLoadDataCompleted, then requests page 1. getData takes the query from the host and posts it
 * with a page number and a page size of 10. On success it builds the adapter on first use, reports
 * the total to the host and passes the rows on. A failed load-more rolls the page number back.
 */
package com.dralarex.bankexam.ui.home.search;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.SearchAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.SearchKcBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 搜索 课程
 */

public class SearchInnerKcFragment extends BaseLazyLoadFragment {

    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    /**
     * One-based page sent as pageNo. Refresh resets it to 1, and load-more raises it before the
     * request. Example: showing page 2, load-more sets 3, and an error sets it back to 2 so the
     * next pull asks for 3 again.
     */
    private int pageNum = 1;
    private SearchAdapter searchAdapter;
    private LinearLayout ll_null_layout;

    @Override
    public void initViews(Bundle savedInstanceState, View view) {

        rv = view.findViewById(R.id.rv);
        refresh = view.findViewById(R.id.refresh);
        ll_null_layout = view.findViewById(R.id.ll_null_layout);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));

        initRefresh();
    }


    @Override
    public void initClick() {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_inner;
    }


    public static SearchInnerKcFragment newInstance() {
        return new SearchInnerKcFragment();
    }

    @Override
    public void loadData() {
        // Until the base class sets isLoadDataCompleted, calls from the host activity are dropped,
        // not queued.
        if (!isLoadDataCompleted)
            return;
        getData(true);
    }


    private void initRefresh() {

        // Allows pull-up load-more, which goes through loadMore below.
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


    private void getData(boolean isRefresh) {

        if (isRefresh)
            pageNum = 1;

        String searchName = ((HomeSearchActivity) getActivity()).getSearchName();
        // A blank query hides the list, shows the empty layout and sends no request; setSearchNum
        // is not called, so the count line keeps its last value.
        if (Apputils.isEmpty(searchName)) {
            refresh.setVisibility(View.GONE);
            ll_null_layout.setVisibility(View.VISIBLE);
            return;
        }

        PostRequest<ResponseDataModel<SearchKcBean>> request = OkGo.<ResponseDataModel<SearchKcBean>>post(HttpAddress.SEARCH_KC)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("name", searchName)
                .params("pageNo", pageNum)
                .params("pageSize", 10);

        request.execute(new DialogCallback<ResponseDataModel<SearchKcBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<ResponseDataModel<SearchKcBean>> response) {
                // Both finish calls run whichever gesture started the request, so neither spinner
                // is left running.
                refresh.finishRefresh();
                refresh.finishLoadMore();
                if (response.body() != null && response.body().code == 200) {
                    // The adapter is created on the first successful reply, so the RecyclerView
                    // has no adapter before that.
                    if (searchAdapter == null) {
                        searchAdapter = new SearchAdapter(getContext(), new ArrayList<>());
                        rv.setAdapter(searchAdapter);
                    }



                    ((HomeSearchActivity)getActivity()).setSearchNum(response.body().data.response.count);



                    // isRefresh is passed on with this page's rows. The empty-state check below
                    // uses the adapter's count after this call.
                    searchAdapter.refreshData(response.body().data.response.rows, isRefresh);
                    refresh.setVisibility(searchAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                    ll_null_layout.setVisibility(searchAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                } else {
                    // Only a load-more needs rolling back; a refresh already reset pageNum to 1.
                    if (!isRefresh) pageNum--;
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<SearchKcBean>> response) {
                refresh.finishRefresh();
                refresh.finishLoadMore();
                if (!isRefresh) pageNum--;
                Apputils.toastApiError(null);
            }
        });

    }


}
