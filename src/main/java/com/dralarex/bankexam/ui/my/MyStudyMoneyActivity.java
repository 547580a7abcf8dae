/*
 * Shows a balance in tv_money above a paged pull-to-refresh list of rows, with ll_null_layout
 * shown when the list is empty. initView binds the views, sets up the list, registers the refresh
 * listener and requests page 1. Pulling down reloads page 1, and loading more advances pageNum
 * before requesting that page. Each successful reply updates the balance, passes the rows and
 * isRefresh to a lazily created MyStudyMoneyAdapter and switches between list and empty layout; a
 * failed load-more rolls pageNum back.
 */
package com.dralarex.bankexam.ui.my;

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
import com.dralarex.bankexam.adapter.MyStudyMoneyAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyStudyMoneyBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class MyStudyMoneyActivity extends BaseTitleActivity {

    private TextView tv_money;
    private PullToRefreshLayout refresh;
    private RecyclerView rv;
    private MyStudyMoneyAdapter myStudyMoneyAdapter;
    private LinearLayout ll_null_layout;

    @Override
    protected void click() {

    }

    @Override
    protected String setTitle() {
        return "我的学习币";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_my_study_money;
    }

    @Override
    protected void initView() {
        tv_money = findViewById(R.id.tv_money);
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        // initRefresh must follow the lookup of refresh; getData(true) then starts at page 1 with
        // no adapter created yet.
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
                // Incremented before the request so getData sends the next page; failure paths
                // restore it.
                pageNum++;
                getData(false);
            }
        });
    }

    /**
     * Page index sent as pageNo, starting at 1; set back to 1 by each refresh and decremented when
     * a load-more fails.
     */
    private int pageNum = 1;

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // pageSize is fixed at 10, so pageNo 3 asks the server for the third block of ten rows.
        OkGo.<ResponseDataModel<MyStudyMoneyBean>>post(HttpAddress.MY_STUDY_MONEY).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<MyStudyMoneyBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyStudyMoneyBean>> response) {
                        // Both indicators are stopped on every reply, because the callback does
                        // not know whether a refresh or a load-more started it.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // The balance is rewritten from every successful reply, load-more
                            // pages included, so it shows the value carried by the latest page
                            // received.
                            tv_money.setText(response.body().data.response.balance);
                            // Created only on the first successful reply and reused afterwards, so
                            // every later page goes to the same adapter.
                            if (myStudyMoneyAdapter == null) {
                                myStudyMoneyAdapter = new MyStudyMoneyAdapter(MyStudyMoneyActivity.this, new ArrayList<>());
                                rv.setAdapter(myStudyMoneyAdapter);
                            }
                            myStudyMoneyAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // Zero items hides the list and shows ll_null_layout; one or more does
                            // the reverse, so exactly one of the two is visible.
                            refresh.setVisibility(myStudyMoneyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myStudyMoneyAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Example: pageNum 4 becomes 5 on loadMore, the reply code is not 200,
                            // so it drops back to 4 and the next loadMore requests page 5 again.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyStudyMoneyBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback for transport failures; tv_money and the list keep their
                        // previous contents.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }
}
