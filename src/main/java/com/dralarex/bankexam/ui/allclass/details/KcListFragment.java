/*
 * Shows one catalog's lessons in a paged, pull-to-refresh list and checks the viewer's access
 * before playback. The catalog id arrives as a fragment argument set by newInstance. initViews
 * wires the list and the refresh listener, and the lazy-load hook loadData fetches page one.
 * getData posts the catalog id and page number, builds the adapter on the first good response,
 * then appends or replaces rows; pageNum is shared by refresh, load-more and failure rollback.
 * Tapping a row calls canPlayVideo, which fetches the user's profile and then either opens the
 * player screen or asks the hosting KcDetailsActivity to show its payment popup.
 */
package com.dralarex.bankexam.ui.allclass.details;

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
import com.dralarex.bankexam.adapter.KcPlayListAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.KcPlayBean;
import com.dralarex.bankexam.entity.MyInfoBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.allclass.play.KcPlayDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class KcListFragment extends BaseLazyLoadFragment {

    /**
     * Bundle key shared by newInstance and initViews, so the id written by one is read by the
     * other.
     */
    private static final String VIDEOID = "videoid";
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    /**
     * One-based page index sent as pageNo. A refresh resets it to 1, load-more advances it before
     * the request, and a failed load-more steps it back.
     */
    private int pageNum = 1;
    private KcPlayListAdapter kcPlayListAdapter;

    private LinearLayout ll_null_layout;//空布局

    /**
     * Catalog id read from the arguments, sent with every page request and passed to the adapter
     * with each batch of rows; stays null if no arguments were set.
     */
    private String catalogid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kc_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        Bundle mBundle = getArguments();//从activity传过来的Bundle
        if (mBundle != null) {
            catalogid = mBundle.getString(VIDEOID);
        }

        ll_null_layout = contentView.findViewById(R.id.ll_null_layout);
        refresh = contentView.findViewById(R.id.refresh);

        rv = contentView.findViewById(R.id.rv);
        // Adds 10dp of bottom spacing under each item, converted to pixels for the device density.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Must run after refresh has been looked up above, since the listener is attached to it.
        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // Called by the lazy-loading base class; always starts from a fresh first page.
        getData(true);
    }

    public static KcListFragment newInstance(String id) {
        KcListFragment fragment = new KcListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEOID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRefresh() {

        // Enables the pull-up gesture so loadMore can fire.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request so getData sends the next one, e.g. 1
                // becomes 2; both failure paths undo this.
                pageNum++;
                getData(false);
            }
        });

    }

    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 1 so the adapter's replace mode lines up with the first
            // page of rows.
            pageNum = 1;
        }
        // The request is tagged with this fragment so it can be cancelled by tag; the page size is
        // fixed at 10 rows.
        OkGo.<ResponseDataModel<KcPlayBean>>post(HttpAddress.GET_KC_PLAY_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("catalogid", catalogid)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<KcPlayBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<KcPlayBean>> response) {
                        // Both spinners are stopped on every outcome, whichever gesture started
                        // the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();

                        if (response.body() != null && response.body().code == 200) {
                            // The adapter is created only once, on the first successful response,
                            // so later pages keep accumulating in the same adapter.
                            if (kcPlayListAdapter == null) {
                                kcPlayListAdapter = new KcPlayListAdapter(getContext(), new ArrayList<>());
                                kcPlayListAdapter.setClickCallback(new KcPlayListAdapter.ClickCallback() {
                                    @Override
                                    public void clickItem(String id) {
                                        canPlayVideo(id);
                                    }
                                });
                                rv.setAdapter(kcPlayListAdapter);
                            }

                            // isRefresh tells the adapter whether to replace its rows or append to
                            // them.
                            kcPlayListAdapter.refreshData(response.body().data.response.rows, isRefresh, catalogid);

                            // When there are no rows, the list is hidden and the empty layout is
                            // shown; any row reverses this.
                            refresh.setVisibility(kcPlayListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(kcPlayListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Rolling back means the next pull asks for the same page again: if
                            // page 3 fails, pageNum returns to 2 and the next loadMore requests 3
                            // again. A refresh needs no rollback because it is already at page 1.
                            if (!isRefresh) pageNum--;
                            // Shows the first server message when the body carries one; otherwise
                            // passes null.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<KcPlayBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();

                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 可否播放
     */
    private void canPlayVideo(final String id) {
        // The profile is fetched on every tap, so access reflects the membership state at tap
        // time.
        OkGo.<ResponseDataModel<MyInfoBean>>post(HttpAddress.GET_MY_INFO)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .execute(new DialogCallback<ResponseDataModel<MyInfoBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {

                        if (response.body() != null && response.body().code == 200) {

                            // Two separate conditions: vipFlag must equal 1, and vipRights must
                            // contain "1".
                            boolean isVip = response.body().data.response.vipFlag == 1;
                            boolean isVipRegulars = response.body().data.response.vipRights.contains("1");

                            // Playback is allowed for a VIP holding that right, or when the host
                            // reports the course as paid, or when its price is 0; otherwise the
                            // host's payment popup is shown. The casts require the fragment to be
                            // hosted by KcDetailsActivity.
                            if ((isVip && isVipRegulars) || ((KcDetailsActivity) getActivity()).isPay || ((KcDetailsActivity) getActivity()).dataBean.price == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                // Passes the row's id under "id", the key KcPlayDetailsActivity
                                // reads through its ID constant.
                                Apputils.changeAct(bundle, getActivity(), KcPlayDetailsActivity.class);
                            } else {
                                ((KcDetailsActivity) getActivity()).showPayKcPop();
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyInfoBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

}
