/*
 * Lists the smart-practice papers of one paper type in a paged list with pull-to-refresh, and
 * opens an exam after a membership check. `getData` loads page 1 on a refresh and the next page on
 * load-more. It also creates the adapter once and toggles the list against the empty placeholder.
 * Tapping an item calls `getMyInfo`, which shows either the start-exam popup or the buy popup.
 * Starting from that popup hands the paper to the hosting `HomeSmartExamActivity`. `dismissPop`
 * closes whichever of the popups is showing.
 */
package com.dralarex.bankexam.ui.allques.smartexam;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.SmartExamInnerAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.MyInfoBean;
import com.dralarex.bankexam.entity.SmartExamBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;
import com.dralarex.bankexam.view.pop.BuyExamPop;
import com.dralarex.bankexam.view.pop.LoadingStartExamPop;
import com.dralarex.bankexam.view.pop.StartExamPop;

import java.util.ArrayList;

//智能刷题那一层的Fragment
public class SmartExamInnerFragment extends BaseLazyLoadFragment {

    private static final String ARG_PARAM1 = "param1";

    /**
     * Paper type read from the arguments. It is sent as a filter on every list request and passed
     * to the adapter. `getMyInfo` also compares it to decide whether an exam can start.
     */
    private String zujuanType;
    private PullToRefreshLayout refresh;
    private RecyclerView rv;
    /**
     * One-based page to request. A refresh resets it to 1, and load-more increments it before the
     * request. It is decremented again when a load-more fails, so it stays on the last page that
     * loaded: pages 1 and 2 loaded, load-more asks for 3, a failure brings it back to 2.
     */
    private int pageNum=1;
    /**
     * Created on the first successful response and reused afterwards, so the click callback and
     * `setAdapter` run only once.
     */
    private SmartExamInnerAdapter smartExamInnerAdapter;

    /**
     * Each popup helper below is kept together with the `PopupWindow` it returned. `dismissPop`
     * needs both to close a popup and clears both afterwards.
     */
    private LoadingStartExamPop loadingStartExamPop;
    private PopupWindow popLoadingStartExam;  //正在生成试题
    private PopupWindow popStartExam;         //开始考试
    private StartExamPop startExamPop;
    private PopupWindow popBuyExam;        //购买模块
    private BuyExamPop buyExamPop;
    /**
     * Placeholder shown instead of the refresh layout when the adapter holds no items.
     */
    private LinearLayout ll_null_layout;


    public SmartExamInnerFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart_exam_inner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mRootView) {
        // Arguments are set only through newInstance; without them zujuanType stays null.
        if (getArguments() != null) {
            zujuanType = getArguments().getString(ARG_PARAM1);
        }
        refresh = mRootView.findViewById(R.id.refresh);
        ll_null_layout = mRootView.findViewById(R.id.ll_null_layout);
        rv = mRootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0,0, DensityUtil.dip2px(getContext(),10)));
        // Called after `refresh` has been found, because `initRefresh` sets listeners on it.
        initRefresh();
    }

    @Override
    public void loadData() {
        // The first lazy load is treated as a refresh, so it starts from page 1.
        getData(true);
    }

    @Override
    public void initClick() {

    }




    public static SmartExamInnerFragment newInstance(String zujuanType) {
        SmartExamInnerFragment fragment = new SmartExamInnerFragment();
        Bundle args = new Bundle();
        // The type is stored in the arguments `Bundle` rather than a field, so the framework
        // restores it when it recreates the fragment.
        args.putString(ARG_PARAM1, zujuanType);
        fragment.setArguments(args);
        return fragment;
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
                // The page is advanced before the request. `getData(false)` rolls it back if the
                // request fails.
                pageNum ++;
                getData(false);
            }
        });
    }

    //开始生成试题弹窗
    private void showPreStartExamPop() {
        loadingStartExamPop = new LoadingStartExamPop(getActivity());
        popLoadingStartExam = loadingStartExamPop.showPop(new LoadingStartExamPop.ClickCallback() {
            @Override
            public void clickCallback() {

            }
        });
    }


    //购买弹窗
    private void showBuyExamPop(){
        buyExamPop = new BuyExamPop(getActivity());
        popBuyExam = buyExamPop.showPop();

    }

    /**
     * Checks the loading, start-exam and buy popups in that order. It closes only the first one
     * found showing, clears its two references and returns true. It returns false when none is
     * showing, so the caller can tell whether anything was closed.
     */
    public boolean dismissPop() {
        if (loadingStartExamPop != null && popLoadingStartExam != null && popLoadingStartExam.isShowing()) {
            loadingStartExamPop.dismissPop();
            popLoadingStartExam = null;
            loadingStartExamPop = null;
            return true;
        }
        if (startExamPop != null && popStartExam != null && popStartExam.isShowing()) {
            startExamPop.dismissPop();
            popStartExam = null;
            startExamPop = null;
            return true;
        }
        if (buyExamPop != null && popBuyExam != null && popBuyExam.isShowing()) {
            buyExamPop.dismissPop();
            popBuyExam = null;
            buyExamPop = null;
            return true;
        }
        return false;
    }


    /**
     * 获取首页智能刷题的列表
     * @param isRefresh  是否是刷新 还是加载更多
     */
    private void getData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh always restarts at the first page, whatever load-more had reached.
            pageNum = 1;
        }
        // Each page asks for 10 rows, filtered by this fragment's paper type and a fixed `PType`.
        // The request is tagged with the fragment, so it can be cancelled by tag.
        OkGo.<ResponseDataModel<SmartExamBean>>post(HttpAddress.TECH_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("pageNo",pageNum)
                .params("pageSize",10)
                .params("zujuanType",zujuanType)
                .params("PType","智能组卷")
                .execute(new DialogCallback<ResponseDataModel<SmartExamBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<SmartExamBean>> response) {
                        // Both finish calls are made because the callback does not know whether a
                        // refresh or a load-more gesture started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body()!=  null && response.body().code == 200) {
                            if (smartExamInnerAdapter == null) {
                                smartExamInnerAdapter = new SmartExamInnerAdapter(getContext(), new ArrayList<>(),zujuanType);
                                smartExamInnerAdapter.setClickCallback(new SmartExamInnerAdapter.ClickCallback() {
                                    @Override
                                    public void startExam(SmartExamBean.ResponseBean.RowsBean rowsBean) {
                                        getMyInfo(rowsBean);
                                    }
                                });
                                rv.setAdapter(smartExamInnerAdapter);
                            }
                            // The new rows are passed together with `isRefresh`, so the adapter
                            // gets the same flag that chose the page number.
                            smartExamInnerAdapter.refreshData(response.body().data.response.rows,isRefresh);
                            // Visibility depends on the adapter's total item count. A load-more
                            // that returns no rows therefore keeps the list visible if earlier
                            // pages had items.
                            refresh.setVisibility(smartExamInnerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(smartExamInnerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Only a load-more advanced the page, so only a load-more is rolled
                            // back.
                            if (!isRefresh) pageNum--;
                            // Shows the server's first message when the body has one; otherwise
                            // `null` is passed for a generic error.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<SmartExamBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 查询是否购买了模块vip
     * @param rowsBean
     */
    public void getMyInfo(SmartExamBean.ResponseBean.RowsBean rowsBean) {
        // The user's info is requested on every start tap, so the membership decision uses the
        // current server state.
        OkGo.<ResponseDataModel<MyInfoBean>>post(HttpAddress.GET_MY_INFO)
                .tag(this)
                .params("sessionKey",UserUtils.getSessionkey(getActivity()))
                .execute(new DialogCallback<ResponseDataModel<MyInfoBean>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            boolean isVip = response.body().data.response.vipFlag == 1;
                            boolean contaninsRightsId = response.body().data.response.vipRights.contains("2");
                            // 入行测 and 期中考 always show the start popup. 真题模考 needs `vipFlag` 1 and
                            // a `vipRights` value containing "2". Any other case shows the buy
                            // popup. For example, 真题模考 with `vipFlag` 1 but rights lacking "2"
                            // gets the buy popup.
                            if (zujuanType.equals("入行测") || zujuanType.equals("期中考") || (zujuanType.equals("真题模考") && isVip && contaninsRightsId)) {  //入行测 期中考 直接进入，真题模考 有会员权益的直接进入
                                startExamPop = new StartExamPop(getActivity());
                                // Confirming casts the host to `HomeSmartExamActivity` and passes
                                // the row's id and title to its `getAllQuesList`. This fragment
                                // must therefore be hosted by that activity.
                                popStartExam = startExamPop.showPop(rowsBean, new StartExamPop.ClickCallback() {
                                    @Override
                                    public void clickCallback() {
                                        ((HomeSmartExamActivity) getActivity()).getAllQuesList(rowsBean.id, rowsBean.title);
                                    }
                                });
                            } else { //如果没有买就是购买vip
                                // The buy popup is kept in the same fields that `dismissPop`
                                // checks.
                                buyExamPop = new BuyExamPop(getActivity());
                                popBuyExam = buyExamPop.showPop();
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyInfoBean>> response) {
                        // A network failure gets the generic error toast; no popup is shown.
                        Apputils.toastApiError(null);
                    }
                });
    }

}
