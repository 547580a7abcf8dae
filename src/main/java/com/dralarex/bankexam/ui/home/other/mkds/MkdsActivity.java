/*
 * Lists mock-exam contests page by page, with pull-to-refresh and load-more. Both gestures end in
 * getData, which posts the session key, page number and a page size of 10. The pageNum field is
 * shared between the gesture listener and the response callbacks: a refresh resets it to 1, a
 * load-more raises it first, and a failed load-more lowers it again. Tapping a contest passes only
 * its id to MkdsDetailsActivity, which reads it back under the same "id" key.
 */
package com.dralarex.bankexam.ui.home.other.mkds;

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
import com.dralarex.bankexam.adapter.MkdsAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MkdsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class MkdsActivity extends BaseTitleActivity {
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * Last requested page, starting at 1. For example, with pages 1 and 2 loaded, a failed
     * load-more of page 3 drops it back to 2.
     */
    private int pageNum = 1;
    private RecyclerView rv;
    /**
     * Created lazily on the first successful response, so the click callback is registered only
     * once.
     */
    private MkdsAdapter mkdsAdapter;

    @Override
    protected int getViewId() {
        return R.layout.activity_mkts;
    }

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        initRefresh();
        // The initial fill goes through the refresh path and requests page 1.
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
                // Incremented before the request; the callbacks below decrement it if the request
                // fails.
                pageNum += 1;
                getData(false);
            }
        });
    }


    private void getData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh always starts over from page 1, whatever pages were loaded before.
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<MkdsBean>>post(HttpAddress.MKDS_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<MkdsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MkdsBean>> response) {
                        // The refresh layout is told to stop both animations, since the callback
                        // cannot tell which gesture started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            if (mkdsAdapter == null) {
                                mkdsAdapter = new MkdsAdapter(MkdsActivity.this, new ArrayList<>());
                                mkdsAdapter.setClickCallback(new MkdsAdapter.ClickCallback() {
                                    @Override
                                    public void clcikItem(String id, String first, String second) {
                                        Bundle bundle = new Bundle();
                                        // The key must stay "id", because
                                        // MkdsDetailsActivity.initView reads the extra under that
                                        // name.
                                        bundle.putString("id", id);
                                        changeAct(bundle, MkdsDetailsActivity.class);
                                    }
                                });
                                rv.setAdapter(mkdsAdapter);
                            }
                            // Rows from the response are handed over with isRefresh, so the
                            // adapter can tell a reload from a further page.
                            mkdsAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // An empty adapter hides the refresh layout and shows the empty-state
                            // view in its place.
                            refresh.setVisibility(mkdsAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(mkdsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Restores the page number after a rejected load-more so the same page
                            // is requested again.
                            if (!isRefresh) pageNum -= 1;
                            // Uses the first server message when one exists; otherwise it passes
                            // null.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MkdsBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A transport failure gets the same page rollback as a rejected response.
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
        return "模考大赛";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }
}
