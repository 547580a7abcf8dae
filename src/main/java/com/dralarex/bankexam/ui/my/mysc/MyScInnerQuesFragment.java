/*
 * Lists the user's favorite questions of one ftype, with pull-to-refresh and load-more paging.
 * ftype comes from the arguments set by newInstance and is used three ways: sent as a request
 * parameter, passed to the adapter, and compared when an item is tapped. On the first good reply,
 * the adapter is built with a click callback that packs the item's id and linkId into a Bundle for
 * MyScQuesDetailsActivity. Later replies only pass on rows or report errors, and pageNum is rolled
 * back when a load-more fails.
 */
package com.dralarex.bankexam.ui.my.mysc;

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
import com.dralarex.bankexam.adapter.MyScInnerAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyScQuesBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 * 我的收藏 - 题目列表
 */
public class MyScInnerQuesFragment extends BaseLazyLoadFragment {
    private static final String ARG_PARAM1 = "param1";


    private String ftype;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;

    private RecyclerView rv;
    private MyScInnerAdapter myScInnerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_sc_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // Arguments exist only when built through newInstance. Otherwise ftype stays null.
        if (getArguments() != null) {
            ftype = getArguments().getString(ARG_PARAM1);
        }
        refresh = view.findViewById(R.id.refresh);
        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a 10dp gap, converted to pixels, as the last of the four RvItemHeight values for
        // each item.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        initRefresh();
    }

    @Override
    public void loadData() {
        getData(true);
    }

    @Override
    public void initClick() {

    }

    /**
     * Page of the last request. Refreshes reset it to 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int pageNum = 1;

    private void getData(boolean isRefresh) {
        // A refresh always starts again from page 1, however many pages are loaded.
        if (isRefresh) pageNum = 1;
        // Sends ftype as given, with a fixed page size of 10. tag(this) lets OkGo cancel the
        // request by this fragment's tag.
        OkGo.<ResponseDataModel<MyScQuesBean>>post(HttpAddress.MY_SC_QUESS)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("ftype", ftype)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<MyScQuesBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyScQuesBean>> response) {
                        // Both spinners are stopped, whatever gesture started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Only a reply with a body and code 200 counts. Anything else falls to the
                        // else branch.
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter and its click callback are set up together, once, on the
                            // first good reply, so the callback is in place from the moment the
                            // list first appears.
                            if (myScInnerAdapter == null) {
                                myScInnerAdapter = new MyScInnerAdapter(getContext(), new ArrayList<>(), ftype);
                                myScInnerAdapter.setClickCallback(new MyScInnerAdapter.ClickCallback() {
                                    @Override
                                    public void clcikItem(String id, String linkId) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", id);
                                        bundle.putString("linkId", linkId);
                                        // isSjType is true only when ftype equals the literal
                                        // "试题". The detail screen also receives the tapped item's
                                        // id and linkId.
                                        bundle.putBoolean("isSjType", ftype.equals("试题"));
                                        // changeAct receives the bundle together with the target
                                        // activity class.
                                        changeAct(bundle, MyScQuesDetailsActivity.class);
                                    }
                                });
                                rv.setAdapter(myScInnerAdapter);
                            }
                            // The rows and the isRefresh flag are passed to the single adapter.
                            myScInnerAdapter.refreshData(response.body().data.response.rows, isRefresh);

                            // No items hides the list and shows the empty layout. One or more
                            // items does the reverse.
                            refresh.setVisibility(myScInnerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(myScInnerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // At page 2, load-more sets 3. A failure brings it back to 2, so the
                            // next load-more asks for 3 again. A failed refresh leaves pageNum at
                            // 1.
                            if (!isRefresh) --pageNum;
                            // Shows the first server message if one is present; otherwise passes
                            // null.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyScQuesBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback, here for a request that failed outright.
                        if (!isRefresh) --pageNum;
                        Apputils.toastApiError(null);
                    }
                });

    }


    /**
     * Stores ftype, the type filter used for the request and the adapter, under ARG_PARAM1.
     */
    public static MyScInnerQuesFragment newInstance(String ftype) {
        MyScInnerQuesFragment fragment = new MyScInnerQuesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, ftype);
        fragment.setArguments(args);
        return fragment;
    }

    private void initRefresh() {
        // Load-more raises pageNum before fetching, and getData lowers it again if the request
        // fails.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                ++pageNum;
                getData(false);
            }
        });
    }

}
