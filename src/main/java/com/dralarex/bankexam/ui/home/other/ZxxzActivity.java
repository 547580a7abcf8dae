/*
 * Shows a paged list of campus-recruitment posts that supports pull-to-refresh and load-more.
 * initView sets up the list and starts the first load, and both gestures go through getData, which
 * posts the session key, page number, a page size of 10 and a fixed typename filter. pageNum is
 * the state shared by the gestures and the callbacks: a refresh resets it to 1, a load-more raises
 * it first, and a failed load-more lowers it again. Tapping a row opens BkznDetailsActivity with
 * that row attached.
 */
package com.dralarex.bankexam.ui.home.other;

import android.content.Intent;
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
import com.dralarex.bankexam.adapter.ZxxzAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BkznBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class ZxxzActivity extends BaseTitleActivity {
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * Page number sent as pageNo. A refresh resets it to 1, loadMore adds 1 before its request,
     * and a failed load-more subtracts 1 again, so the page that failed is asked for again on the
     * next load-more.
     */
    private int pageNum = 1;
    private RecyclerView rv;
    /**
     * Null until the first successful response. It is then created once, and later pages reuse it.
     */
    private ZxxzAdapter zxxzAdapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_zxxz;
    }

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        initRefresh();
        // The first load counts as a refresh, so it requests page 1 and the adapter receives
        // isRefresh = true.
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
                // Raised before the request so getData sends the next page; for example, after
                // page 1, a load-more asks for pageNo 2.
                pageNum += 1;
                getData(false);
            }
        });
    }


    private void getData(boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets the page; a load-more keeps the value loadMore already raised.
            pageNum = 1;
        }
        // The request is tagged with this activity so OkGo can cancel it by tag.
        OkGo.<ResponseDataModel<BkznBean>>post(HttpAddress.BKZN_ZXXZ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .params("typename", "最新校招")
                .execute(new DialogCallback<ResponseDataModel<BkznBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BkznBean>> response) {
                        // Both are called because either a refresh or a load-more gesture may be
                        // the one waiting on this response.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter, its click callback and its attachment to the
                            // RecyclerView are set up only on the first successful response.
                            if (zxxzAdapter == null) {
                                zxxzAdapter = new ZxxzAdapter(ZxxzActivity.this, new ArrayList<>());
                                zxxzAdapter.setClickCallback(new ZxxzAdapter.ClickCallback() {
                                    @Override
                                    public void clcikItem(BkznBean.ResponseBean.RowsBean bean) {
                                        Intent intent = new Intent(ZxxzActivity.this, BkznDetailsActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The row is serialized into a Bundle, and that Bundle is
                                        // stored as the "bean" extra, so the receiver must read
                                        // the Bundle first and then the "bean" entry inside it.
                                        bundle.putSerializable("bean", bean);
                                        intent.putExtra("bean", bundle);
                                        intent.putExtra("title", "校招详情");
                                        startActivity(intent);
                                    }
                                });
                                rv.setAdapter(zxxzAdapter);
                            }
                            // Passes the rows together with isRefresh, so the adapter knows
                            // whether they come from a page-1 reload or a further page.
                            zxxzAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // With no items, the whole refresh layout is hidden and the
                            // empty-state layout is shown in its place.
                            refresh.setVisibility(zxxzAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(zxxzAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undoes the increment from loadMore. A failed refresh needs no undo
                            // because pageNum is already 1.
                            if (!isRefresh) pageNum -= 1;
                            // Shows the server's first message when the body has one; otherwise it
                            // passes null.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BkznBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A network or parse failure rolls back the page in the same way as a
                        // non-200 code.
                        if (!isRefresh) pageNum -= 1;
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected void click() {

    }

    @Override
    protected String setTitle() {
        return "最新校招";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
