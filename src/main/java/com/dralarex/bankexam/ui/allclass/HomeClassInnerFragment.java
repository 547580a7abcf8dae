/*
 * Shows one paged course list whose kind comes from the type argument, which is sent to the server
 * as couseType. newInstance stores the type, and initViews reads it and sets up the list and
 * pull-to-refresh. loadData, refresh and load-more all go through getData, which posts page
 * pageNum with 10 rows. Each successful reply is handed to the adapter with the refresh flag. Then
 * either the list or the empty-state layout is shown, depending on whether the adapter holds any
 * rows.
 */
package com.dralarex.bankexam.ui.allclass;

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
import com.dralarex.bankexam.adapter.HomeClassInnerAdapter;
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

public class HomeClassInnerFragment extends BaseLazyLoadFragment {
    /**
     * Argument key shared by newInstance and initViews.
     */
    private static final String TYPE = "type";
    /**
     * Stays null when the fragment was created without arguments.
     */
    private String couseType;
    private RecyclerView rv;
    private LinearLayout ll_null_layout;
    private PullToRefreshLayout refresh;

    private HomeClassInnerAdapter homeClassInnerAdapter;
    /**
     * 1-based number of the page to request. Refresh resets it to 1 and load-more advances it.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_class_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        if (getArguments() != null) {
            couseType = getArguments().getString(TYPE);
        }
        rv = view.findViewById(R.id.rv);
        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        refresh = view.findViewById(R.id.refresh);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));

        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // Only loads once the base class has set isLoadDataCompleted; the first load is a refresh
        // from page 1.
        if (isLoadDataCompleted) {
            getData(true);
        }
    }

    public static HomeClassInnerFragment newInstance(String type) {
        HomeClassInnerFragment fragment = new HomeClassInnerFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void initRefresh() {
        // Load-more is switched on here and never turned off in this class.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // The page number is advanced before the request; a failed request steps it back.
                pageNum++;
                getData(false);
            }
        });
    }

    private void getData(final boolean isRefresh) {
        // Refresh restarts from page 1. Load-more uses the pageNum that loadMore has already
        // advanced.
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<KcBean>>post(HttpAddress.GET_KC_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("couseType", couseType)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<KcBean>>(getActivity()) {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<KcBean>> response) {
                        // Both spinners are stopped first, so neither stays visible when the error
                        // branch below returns early.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() == null || response.body().code != 200) {
                            // Undoes the load-more increment so the next pull asks for the same
                            // page again. For example, a failed request for page 3 sets pageNum
                            // back to 2, and the next pull retries 3.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }

                        // The adapter is created on the first successful reply, so the list has no
                        // adapter until then.
                        if (homeClassInnerAdapter == null) {
                            homeClassInnerAdapter = new HomeClassInnerAdapter(getActivity(), new ArrayList<>());
                            rv.setAdapter(homeClassInnerAdapter);
                        }
                        homeClassInnerAdapter.refreshData(response.body().data.response.rows, isRefresh);
                        // When the adapter holds no rows, the refresh layout and the list inside
                        // it are hidden, and the empty-state layout is shown instead.
                        refresh.setVisibility(homeClassInnerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        ll_null_layout.setVisibility(homeClassInnerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<KcBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as the failed-code branch: only a load-more steps pageNum
                        // back, since a refresh has already reset it to 1.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }
}
