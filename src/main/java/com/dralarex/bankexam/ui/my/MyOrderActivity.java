/*
 * Lists the user's orders page by page in a pull-to-refresh RecyclerView, with an empty-state
 * layout when there are none. initView binds the views, sets up the list, registers the refresh
 * listener and requests page 1. Pulling down reloads page 1, while loading more first advances
 * pageNum and then requests that page. Each reply stops both refresh indicators, hands the rows
 * and the isRefresh flag to a lazily created MyOrderAdapter, and switches between the list and
 * ll_null_layout by item count.
 */
package com.dralarex.bankexam.ui.my;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.MyOrderAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyOrderBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class MyOrderActivity extends BaseTitleActivity {

    private PullToRefreshLayout refresh;
    private RecyclerView rv;
    private MyOrderAdapter myOrderAdapter;
    private LinearLayout ll_null_layout;

    @Override
    protected void click() {

    }

    @Override
    protected String setTitle() {
        return "我的订单";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        // initRefresh must follow the view lookups because it uses refresh; the first
        // getData(true) then runs with no adapter yet.
        initRefresh();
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
                // pageNum is advanced before the request so getData sends the next page; both
                // failure paths undo this.
                pageNum++;
                getData(false);
            }
        });
    }

    /**
     * Page index sent as pageNo, starting at 1; reset by refresh, advanced by loadMore, and
     * decremented when a load-more fails.
     */
    private int pageNum = 1;

    private void getData(boolean isRefresh) {
        // A refresh always restarts at page 1, whatever pages were loaded before.
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<MyOrderBean>>post(HttpAddress.MY_ORDER).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<MyOrderBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyOrderBean>> response) {
                        // Both indicators are finished whichever gesture started the call, since
                        // the callback does not track which one is active.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // Built on the first successful reply and reused afterwards, so rows
                            // from later pages reach the same adapter.
                            if (myOrderAdapter == null) {
                                myOrderAdapter = new MyOrderAdapter(MyOrderActivity.this, new ArrayList<>());
                                rv.setAdapter(myOrderAdapter);
                            }
                            myOrderAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // With zero items the list is hidden and ll_null_layout shown; with
                            // one or more it is the reverse, so exactly one of the two is visible.
                            refresh.setVisibility(myOrderAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myOrderAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Example: pageNum is 2, loadMore makes it 3, the server answers with
                            // a code other than 200, so it returns to 2 and the next loadMore asks
                            // for page 3 again; a failed refresh leaves pageNum at 1.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyOrderBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as the non-200 branch, applied to transport failures.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

}
