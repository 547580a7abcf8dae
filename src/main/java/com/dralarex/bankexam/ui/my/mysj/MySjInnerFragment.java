/*
 * Loads one paged list of the user's papers and shows it with pull-to-refresh and load-more. The
 * title argument from newInstance picks the request: "试卷" posts to MY_SJ and fills a
 * SjInnerAdapter, and "智能组卷" posts to MY_SJ_SMART and fills a SjInnerSmartAdapter. loadData and
 * pull-to-refresh restart from page 1, while load-more asks for the next page. pageNum is state
 * shared between getData and the callbacks: getData resets it, and the callbacks wind it back on
 * failure. After each successful response, the adapter's item count decides whether the list or
 * the empty view is shown.
 */
package com.dralarex.bankexam.ui.my.mysj;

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
import com.dralarex.bankexam.adapter.SjInnerAdapter;
import com.dralarex.bankexam.adapter.SjInnerSmartAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MySjBean;
import com.dralarex.bankexam.entity.MySjSmartBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 我的试卷列表
 */
public class MySjInnerFragment extends BaseLazyLoadFragment {

    /**
     * Bundle key under which newInstance stores the title and initViews reads it back.
     */
    private static final String ARG_PARAM1 = "param1";

    private String title;
    private RecyclerView rv;
    /**
     * 1-based page index sent as pageNo. It holds the page last requested, and is wound back by
     * one when a load-more fails.
     */
    private int pageNum = 1;
    private LinearLayout ll_null_layout;
    private SjInnerAdapter sjInnerAdapter;
    private PullToRefreshLayout refresh;
    private SjInnerSmartAdapter sjInnerSmartAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_sj_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        if (getArguments() != null) {
            // newInstance always sets this argument, and getData relies on title being non-null.
            title = getArguments().getString(ARG_PARAM1);
        }
        ll_null_layout = rootView.findViewById(R.id.ll_null_layout);
        refresh = rootView.findViewById(R.id.refresh);
        rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        initRefresh();
    }

    @Override
    public void initClick() {
    }

    @Override
    public void loadData() {
        getData(true);
    }

    /**
     * Puts the title in the fragment's arguments, so the title survives the system recreating the
     * fragment from its Bundle.
     */
    public static MySjInnerFragment newInstance(String title) {
        MySjInnerFragment fragment = new MySjInnerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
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
                // The page number advances before the request so that getData sends the next page.
                // The callbacks undo this if that page fails: for example, pageNum 3 becomes 4,
                // then returns to 3 on error.
                pageNum++;
                getData(false);
            }
        });
    }

    /**
     * isRefresh true restarts at page 1, and the same flag is passed on to the adapter's
     * refreshData. false requests the page already held in pageNum.
     */
    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        if (title.equals("试卷")) {
            // tag(this) marks the request with this fragment so OkGo can cancel it by that tag.
            // ptype sends the title string itself to the server.
            OkGo.<ResponseDataModel<MySjBean>>post(HttpAddress.MY_SJ)
                    .tag(this)
                    .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                    .params("ptype", title)
                    .params("pageNo", pageNum)
                    .params("pageSize", 10)
                    .execute(new DialogCallback<ResponseDataModel<MySjBean>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<MySjBean>> response) {
                            // Both spinners are stopped no matter which action started the call,
                            // because the same callback serves both refresh and load-more.
                            refresh.finishRefresh();
                            refresh.finishLoadMore();
                            if (response.body() != null) {
                                if (response.body().code == 200) {
                                    // The adapter is created on the first successful answer and
                                    // reused after that, so rv has no adapter until then.
                                    if (sjInnerAdapter == null) {
                                        sjInnerAdapter = new SjInnerAdapter(getContext(), new ArrayList<>());
                                        rv.setAdapter(sjInnerAdapter);
                                    }
                                    sjInnerAdapter.refreshData(response.body().data.response.rows, isRefresh);
                                    // With 0 items after the update, the list is hidden and the
                                    // empty view is shown. One or more items does the reverse.
                                    refresh.setVisibility(sjInnerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                    ll_null_layout.setVisibility(sjInnerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                } else {
                                    // A non-200 code rolls back the page that load-more advanced,
                                    // so the next load-more asks for that same page again. The
                                    // toast gets the first server message, or null when there are
                                    // no messages.
                                    if (!isRefresh) pageNum--;
                                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<MySjBean>> response) {
                            refresh.finishRefresh();
                            refresh.finishLoadMore();
                            // A failed request rolls back a load-more page the same way and passes
                            // null to the error toast.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(null);
                        }
                    });
        } else if (title.equals("智能组卷")) {
            // Same flow as the MY_SJ branch, but with no ptype parameter and with its own adapter
            // and row type.
            OkGo.<ResponseDataModel<MySjSmartBean>>post(HttpAddress.MY_SJ_SMART)
                    .tag(this)
                    .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                    .params("pageNo", pageNum)
                    .params("pageSize", 10)
                    .execute(new DialogCallback<ResponseDataModel<MySjSmartBean>>(getActivity()) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<MySjSmartBean>> response) {
                            refresh.finishRefresh();
                            refresh.finishLoadMore();
                            if (response.body() != null) {
                                if (response.body().code == 200) {
                                    if (sjInnerSmartAdapter == null) {
                                        sjInnerSmartAdapter = new SjInnerSmartAdapter(getContext(), new ArrayList<>());
                                        rv.setAdapter(sjInnerSmartAdapter);
                                    }
                                    // Rows go to the smart adapter along with isRefresh. Then only
                                    // this adapter's item count decides between the list and the
                                    // empty view.
                                    sjInnerSmartAdapter.refreshData(response.body().data.response.rows, isRefresh);
                                    refresh.setVisibility(sjInnerSmartAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                                    ll_null_layout.setVisibility(sjInnerSmartAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                } else {
                                    if (!isRefresh) pageNum--;
                                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<MySjSmartBean>> response) {
                            refresh.finishRefresh();
                            refresh.finishLoadMore();
                            // Same rollback as the other branch: only a load-more moved pageNum,
                            // so only a load-more is undone.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(null);
                        }
                    });
        }
    }

}
