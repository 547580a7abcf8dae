/*
 * Shows a paged, pull-to-refresh list of lesson replays for the course id passed to newInstance.
 * initViews reads that id and sets up the list and refresh listener; loadData and pull-down fetch
 * page 1, while load-more moves pageNum forward before fetching. getData posts the session key,
 * course id, page number and a fixed page size of 10, creates the adapter on the first successful
 * response and hands each page's rows to it. The host activity is cast to KcPlayDetailsActivity,
 * both to open a tapped lesson and to read the id of the lesson being played.
 */
package com.dralarex.bankexam.ui.allclass.play;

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
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

/**
 *
 * 课程回放的课程列表
 */
public class PlayKcListFragment extends BaseLazyLoadFragment {

    /**
     * Argument key under which newInstance stores the course id and initViews reads it back,
     * though the value is a course id and not a video id.
     */
    private static final String VIDEO_ID = "videoId";

    private KcPlayListAdapter kcPlayListAdapter;

    private PullToRefreshLayout refresh;

    private RecyclerView rv;

    private LinearLayout ll_null_layout;

    /**
     * Page number sent as pageNo, starting at 1. Every refresh resets it to 1, and load-more
     * increments it before the request. A failed load-more decrements it again, so after a failure
     * it still points at the last page that loaded.
     */
    private int pageNum = 1;//列表分页

    private String catalogid;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_kc_list_play;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // catalogid stays null if the fragment was created without arguments; newInstance always
            // supplies them.
            catalogid = bundle.getString(VIDEO_ID);
        }
        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        refresh = view.findViewById(R.id.refresh);
        rv = view.findViewById(R.id.rv);
        // RvItemHeight is given four dimensions and only the fourth is non-zero: 10dp converted to
        // pixels for the current screen density.
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        getData(true);
    }

    public static PlayKcListFragment newInstance(String catalogid) {
        PlayKcListFragment fragment = new PlayKcListFragment();


        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_ID, catalogid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 下拉刷新，加载更多
     */
    private void initRefresh() {
        // With load-more enabled, pulling up at the end of the list calls loadMore in the listener
        // below.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // The increment comes before getData so the request asks for the next page. For
                // example, with page 2 loaded, pageNum becomes 3; if that request fails, the
                // failure paths set it back to 2.
                pageNum++;
                getData(false);
            }
        });
    }

    /**
     * The adapter is created on the first successful load; until then the given lesson stays.
     */
    public String getVideoId(boolean isPrevious, String videoId) {
        return kcPlayListAdapter == null ? videoId : kcPlayListAdapter.getVideoId(isPrevious, videoId);
    }

    /**
     * 获取课程回放列表
     */
    private void getData(boolean needRefresh) {
        if (needRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<KcPlayBean>>post(HttpAddress.GET_KC_PLAY_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("catalogid", catalogid)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<KcPlayBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<KcPlayBean>> response) {
                        // Both finish calls run whatever gesture started the request, so the
                        // refresh header or footer stops even when the API returns an error.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            // The adapter starts with an empty list and is attached to the
                            // RecyclerView only here, so the list has no adapter until the first
                            // response with code 200.
                            if (kcPlayListAdapter == null) {
                                kcPlayListAdapter = new KcPlayListAdapter(getContext(), new ArrayList<>());
                                kcPlayListAdapter.setClickCallback(new KcPlayListAdapter.ClickCallback() {
                                    // A tapped item's video id goes to the host activity's
                                    // getVideoDetails; the cast throws if the fragment sits in any
                                    // other activity.
                                    @Override
                                    public void clickItem(String videoId) {
                                        ((KcPlayDetailsActivity) getActivity()).getVideoDetails(videoId);
                                    }
                                });
                                rv.setAdapter(kcPlayListAdapter);
                            }
                            // The rows of this page go to the adapter together with needRefresh
                            // and the id of the lesson being played (catalogid is the course's).
                            kcPlayListAdapter.refreshData(response.body().data.response.rows, needRefresh, ((KcPlayDetailsActivity) getActivity()).dataBean.id);
                            // Visibility follows the adapter's total item count, not the size of
                            // this page: an empty result hides the list and shows the empty-state
                            // layout instead.
                            refresh.setVisibility(kcPlayListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(kcPlayListAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Only a failed load-more rolls the page back; a failed refresh leaves
                            // pageNum at 1.
                            if (!needRefresh) pageNum--;
                            // The toast gets the first server message, or null when the body is
                            // missing or has no messages.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<KcPlayBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // On a network failure the page is rolled back as in the API-error branch,
                        // and the toast is given no message.
                        if (!needRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

}
