/*
 * Shows the signed-in user's notifications in a paged list and marks them read on the server.
 * initView wires pull-to-refresh and loads page one. Refresh and load-more both go through
 * getNotifyData, which shares pageNum with the refresh listener and creates notifyAdapter on the
 * first successful response. The read-all button and the adapter's per-item callback both go
 * through notidyRead, which posts a string of unread ids; only the read-all path then updates the
 * adapter locally.
 */
package com.dralarex.bankexam.ui.home.notify;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.NotifyAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.NotifyBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;

import java.util.ArrayList;

public class NotifyActivity extends BaseTitleActivity {

    private TextView tv_read_all;
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    private NotifyAdapter notifyAdapter;
    /**
     * 1-based page to request next. Refresh resets it to 1, load-more advances it before the
     * request, and a failed load-more rolls it back.
     */
    private int pageNum = 1;

    @Override
    protected String setTitle() {
        return "通知";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initView() {
        tv_read_all = findViewById(R.id.tv_read_all);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        ll_null_layout = findViewById(R.id.ll_null_layout);
        refresh = findViewById(R.id.refresh);
        initRefresh();
        // The first load counts as a refresh, so pageNum starts at 1 and the adapter receives
        // isRefresh true.
        getNotifyData(true);
    }


    @Override
    protected void click() {
        tv_read_all.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The adapter only exists after the first successful load, so a tap before that
                // does nothing.
                if (notifyAdapter == null) {
                    return;
                }
                String noReadIds = notifyAdapter.getNoReadIds();
                // With no unread ids, the success toast is shown at once and no request is sent.
                if (Apputils.isEmpty(noReadIds)) {
                    ToastUtils.showShort("一键已读成功");
                } else {
                    notidyRead(noReadIds, true);
                }
            }
        });
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getNotifyData(true);
            }

            @Override
            public void loadMore() {
                // Advanced before the request so getNotifyData sends the next page. The callbacks
                // undo this on failure: for example, 2 becomes 3, the load fails and it returns to
                // 2, so the next pull asks for page 3 again.
                pageNum++;
                getNotifyData(false);
            }
        });
    }


    private void getNotifyData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // Tagged with the activity so OkGo can cancel it by that tag; asks for 10 rows of page
        // pageNum.
        OkGo.<ResponseDataModel<NotifyBean>>post(HttpAddress.GET_MY_NOTUFY)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<NotifyBean>>(activity) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<NotifyBean>> response) {
                        // Both indicators are stopped whichever gesture started the request, so
                        // neither stays spinning.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // Created once and reused by later responses. Per-item reads are
                            // forwarded to notidyRead with isAllRead false.
                            if (notifyAdapter == null) {
                                notifyAdapter = new NotifyAdapter(activity, new ArrayList<>());
                                notifyAdapter.setClickCallback(new NotifyAdapter.ClickCallback() {
                                    @Override
                                    public void clickItemRead(String noReadIds) {
                                        notidyRead(noReadIds, false);
                                    }
                                });
                                rv.setAdapter(notifyAdapter);
                            }
                            // isRefresh tells the adapter whether these rows are a fresh first
                            // page or a following page.
                            notifyAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // An empty adapter hides the list container and shows the empty
                            // layout; once any row exists, the reverse applies.
                            refresh.setVisibility(notifyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(notifyAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Only load-more rolls back pageNum, because a refresh has already set
                            // it to 1.
                            if (!isRefresh) pageNum--;
                            // Shows the server's first message when the body has one; otherwise
                            // passes null to the generic error toast.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<NotifyBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * Posts noReadIds as msginfoIds to mark them read. Only when isAllRead is true does success
     * also toast and tell the adapter to show every item as read; a single-item read changes
     * nothing locally here. notifyAdapter is non-null on the read-all path because the click
     * handler returns early without it.
     */
    private void notidyRead(String noReadIds, boolean isAllRead) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.HAS_READ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("msginfoIds", noReadIds)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            if (isAllRead) {
                                ToastUtils.showShort("一键已读成功");
                                notifyAdapter.refreshDataHasRead();
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
