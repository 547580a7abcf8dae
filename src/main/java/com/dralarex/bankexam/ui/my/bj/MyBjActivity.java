/*
 * Lists the user's notes page by page, ten at a time, with pull-to-refresh and load-more. pageNum
 * is the shared cursor: refresh resets it to 1, load-more advances it before the request, and a
 * failed load-more steps it back. The adapter is built on the first successful reply. Tapping an
 * item stores the row in the static bean and opens BjDetailsActivity, which reads all its data
 * from that field, so the field must be set before the start.
 */
package com.dralarex.bankexam.ui.my.bj;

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
import com.dralarex.bankexam.adapter.MyBjAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyNoteBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class MyBjActivity extends BaseTitleActivity {
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    private RecyclerView rv;
    private MyBjAdapter myBjAdapter;
    private int pageNum = 1;
    /**
     * Shared with BjDetailsActivity. It holds the last tapped row and is replaced on each tap.
     */
    public static MyNoteBean.ResponseBean.RowsBean bean;

    @Override
    protected int getViewId() {
        return R.layout.activity_my_bj;
    }

    @Override
    protected String setTitle() {
        return "我的笔记";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0,0,0, DensityUtil.dip2px(this,10)));

        initRefresh();

        // The first load runs as a refresh, so it requests page 1.
        getData(true);
    }

    @Override
    protected void click() {

    }

    private void initRefresh(){
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request so getData sends the next page number.
                // getData steps it back if the load fails.
                pageNum++;
                getData(false);
            }
        });
    }

    /**
     * Posts pageNo and a fixed pageSize of 10. isRefresh resets pageNum to 1 and is also passed to
     * refreshData with the returned rows.
     */
    private void getData(boolean isRefresh){

        if (isRefresh){
            pageNum = 1;
        }

        PostRequest<ResponseDataModel<MyNoteBean>> post = OkGo.<ResponseDataModel<MyNoteBean>>post(HttpAddress.MY_BJ)
                .tag(this);

        post.params("sessionKey", UserUtils.getSessionkey(this));
        post.params("pageNo", pageNum);
        post.params("pageSize", 10);

        post.execute(new DialogCallback<ResponseDataModel<MyNoteBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<MyNoteBean>> response) {
                // Both indicators are stopped on every reply, since either gesture could have
                // started the request.
                refresh.finishRefresh();
                refresh.finishLoadMore();
                if (response.body()!=null&&response.body().code == 200){
                    // The adapter and its click callback are created only once, on the first
                    // successful reply. Later pages reuse them.
                    if (myBjAdapter ==null){
                        myBjAdapter = new MyBjAdapter(MyBjActivity.this,new ArrayList<>());
                        myBjAdapter.setClickCallback(new MyBjAdapter.ClickCallback() {
                            @Override
                            public void clcikItem(MyNoteBean.ResponseBean.RowsBean rowsBean) {
                                bean = rowsBean;
                                changeAct(null, BjDetailsActivity.class);
                            }
                        });
                        rv.setAdapter(myBjAdapter);
                    }
                    myBjAdapter.refreshData(response.body().data.response.rows,isRefresh);

                    // With zero items the list is hidden and the empty layout is shown; otherwise
                    // the reverse.
                    refresh.setVisibility(myBjAdapter.getItemCount()>0? View.VISIBLE: View.GONE);
                    ll_null_layout.setVisibility(myBjAdapter.getItemCount()>0? View.GONE: View.VISIBLE);
                }else {
                    // Rolling back keeps the cursor on the last loaded page. If page 3 fails,
                    // pageNum returns to 2 and the next load-more asks for 3 again. A failed
                    // refresh needs no rollback because it stays at 1.
                    if (!isRefresh) pageNum--;
                    Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<MyNoteBean>> response) {
                refresh.finishRefresh();
                refresh.finishLoadMore();
                // A network failure rolls the page back the same way as a rejected reply.
                if (!isRefresh) pageNum--;
                Apputils.toastApiError(null);
            }
        });
    }
}
