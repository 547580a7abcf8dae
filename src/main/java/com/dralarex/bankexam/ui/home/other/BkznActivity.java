/*
 * Lists paged entries of one type, named by the "type" extra that also becomes the screen title,
 * and opens BkznDetailsActivity for a tapped entry. Refresh resets pageNum to 1, while load-more
 * advances it before the request and the callbacks roll it back on failure. bkznAdapter is created
 * on the first successful response. The type string is kept in titleName and sent as the typename
 * parameter, so the rows shown depend on what setTitle read.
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
import com.dralarex.bankexam.adapter.BkznAdapter;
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

public class BkznActivity extends BaseTitleActivity {

    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    private RecyclerView rv;
    private BkznAdapter bkznAdapter;
    private int pageNum = 1;
    /**
     * Empty until setTitle reads the "type" extra; getData posts whatever this holds at call time.
     */
    private String titleName = "";

    @Override
    protected String setTitle() {
        // Needs the starting Intent to carry extras. getExtras() returns null when there are none,
        // which makes this line throw.
        titleName = getIntent().getExtras().getString("type");
        return titleName;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_bkzn;
    }

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Adds an item decoration whose only non-zero value is 10dp converted to pixels for this
        // screen's density.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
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
                // Advanced first so getData asks for the next page. Failure paths decrement it so
                // the same page is retried: for example, 1 becomes 2, the load fails and it
                // returns to 1.
                pageNum++;
                getData(false);
            }
        });
    }

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // Posts page pageNum of 10 rows, filtered by typename titleName and tagged with the
        // activity.
        OkGo.<ResponseDataModel<BkznBean>>post(HttpAddress.BKZN_ZXXZ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .params("typename", titleName)
                .execute(new DialogCallback<ResponseDataModel<BkznBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BkznBean>> response) {
                        // Stops both indicators regardless of which gesture triggered the load.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            if (bkznAdapter == null) {
                                bkznAdapter = new BkznAdapter(BkznActivity.this, new ArrayList<>());
                                bkznAdapter.setClickCallback(new BkznAdapter.ClickCallback() {
                                    @Override
                                    public void clcikItem(BkznBean.ResponseBean.RowsBean bean) {
                                        // The row is wrapped in its own Bundle under "bean", and
                                        // that Bundle is stored under the extra "bean".
                                        // BkznDetailsActivity unwraps it with getBundleExtra and
                                        // then getSerializable, so both keys must stay in step.
                                        Intent intent = new Intent(BkznActivity.this, BkznDetailsActivity.class);
                                        Bundle bundleObject = new Bundle();
                                        bundleObject.putSerializable("bean", bean);
                                        intent.putExtra("bean", bundleObject);
                                        // The detail screen's title depends on the list type: one
                                        // fixed title for the guide type, and a second fixed title
                                        // for every other type.
                                        intent.putExtra("title", titleName.equals("报考指南") ? "问题详情" : "详情");
                                        startActivity(intent);
                                    }
                                });
                                rv.setAdapter(bkznAdapter);
                            }
                            bkznAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // With zero items, the refresh container is hidden and the empty
                            // layout is shown instead.
                            refresh.setVisibility(bkznAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(bkznAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // A refresh failure leaves pageNum at 1; only a failed load-more is
                            // undone.
                            if (!isRefresh) pageNum--;
                            // Uses the first server message when present; otherwise passes null
                            // for the default error toast.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BkznBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected void click() {

    }
}
