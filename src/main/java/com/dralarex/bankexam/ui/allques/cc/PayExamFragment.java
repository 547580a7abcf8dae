/*
 * Lists paid exams 10 per page, with pull-to-refresh and load-more, using the same request as the
 * free list but with isFree 0. getData sends the page number and the activity's static nameLike,
 * and hands the rows to an adapter that is created on the first success. That adapter's item
 * clicks go to the host activity's showPayPop, so the host must be CcExamActivity. After a
 * purchase succeeds, the activity calls loadData to reload this list. pageNum is raised before a
 * load-more and rolled back on failure.
 */
package com.dralarex.bankexam.ui.allques.cc;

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
import com.dralarex.bankexam.adapter.PayNeedExamAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.CcExamBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class PayExamFragment extends BaseLazyLoadFragment {
    private LinearLayout ll_null_layout;
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private PayNeedExamAdapter payNeedExamAdapter;
    /**
     * 1-based page index; reset to 1 by a refresh and raised by one per load-more.
     */
    private int pageNum = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pay_exam;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        rv = rootView.findViewById(R.id.rv);
        ll_null_layout = rootView.findViewById(R.id.ll_null_layout);
        refresh = rootView.findViewById(R.id.refresh);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 10dp of bottom spacing under each item.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10f)));
        initRefresh();
    }

    @Override
    public void loadData() {
        // Called by the activity after a search or a purchase; it fetches only once the base class
        // has set isLoadDataCompleted, and then restarts from page 1.
        if (isLoadDataCompleted) {
            getData(true);
        }
    }

    @Override
    public void initClick() {

    }

    public static PayExamFragment newInstance() {
        PayExamFragment fragment = new PayExamFragment();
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
                // Raised before the request; a failure lowers it again, e.g. page 2 becomes 3 and
                // drops back to 2.
                pageNum++;
                getData(false);
            }
        });
    }

    private void getData(boolean isRefresh) {
        // A refresh always restarts at the first page.
        if (isRefresh) pageNum = 1;

        OkGo.<ResponseDataModel<CcExamBean>>post(HttpAddress.GET_CC_EXAM_list)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .params("infotype", "冲刺模拟")
                .params("nameLike", CcExamActivity.nameLike)
                .params("isFree", 0)
                .execute(new DialogCallback<ResponseDataModel<CcExamBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<CcExamBean>> response) {
                        // Both indicators are stopped because either gesture may have started this
                        // request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // Created once on the first success; the click callback is wired here,
                            // so it is set before any item can be tapped.
                            if (payNeedExamAdapter == null) {
                                payNeedExamAdapter = new PayNeedExamAdapter(getActivity(), new ArrayList<>());
                                payNeedExamAdapter.setClickBack(new PayNeedExamAdapter.ClickBack() {
                                    // Passes the item id and price on to the activity, which shows
                                    // the purchase popup and posts payCc on confirm.
                                    @Override
                                    public void clickItemExam(String id, double price) {
                                        ((CcExamActivity) getActivity()).showPayPop(id, price);
                                    }
                                });
                                rv.setAdapter(payNeedExamAdapter);
                            }
                            // isRefresh tells the adapter whether this is a first page or a
                            // following one.
                            payNeedExamAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // With no rows, the list layout is hidden and the empty layout shown,
                            // and the reverse when rows exist.
                            refresh.setVisibility(payNeedExamAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(payNeedExamAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

                        } else {
                            // Only a load-more rolls back, since a refresh is already at page 1.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<CcExamBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Undoes the load-more increment, so the failed page is asked for again
                        // next time.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }
}
