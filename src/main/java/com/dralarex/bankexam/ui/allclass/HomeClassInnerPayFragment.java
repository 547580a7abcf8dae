/*
 * Shows a paged list of paid courses, filtered by a category chosen from a horizontal strip or
 * from a popup. When lazy loading fires, getAllType fetches the categories, fills the strip,
 * selects the first one and calls getTypeData. getTypeData requests one page of courses for the
 * current typeId and pageNum. Strip taps, popup choices and pull-to-refresh all restart at page
 * one through getTypeData(true). Load-more advances pageNum first and rolls it back if the request
 * fails; typeId, pageNum and listType are the state these paths share.
 */
package com.dralarex.bankexam.ui.allclass;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.HomeClassInnerAdapter;
import com.dralarex.bankexam.adapter.HomeClassItemScrollAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.KcBean;
import com.dralarex.bankexam.entity.TypeDataBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;
import com.dralarex.bankexam.view.AmityHorizontalCtScrollView;
import com.dralarex.bankexam.view.TouchLimitRecyclerView;
import com.dralarex.bankexam.view.pop.ShowMoreClassPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 内层收费课程
 */
public class HomeClassInnerPayFragment extends BaseLazyLoadFragment implements HomeClassItemScrollAdapter.ClickItemCallback {
    private LinearLayout ll_null_layout, ll_type_container;
    private ImageView img_more;
    private AmityHorizontalCtScrollView scroll_date;
    private TouchLimitRecyclerView rv_date;
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private HomeClassInnerAdapter homeClassInnerAdapter;
    private HomeClassItemScrollAdapter homeClassItemScrollAdapter;
    private List<TypeDataBean.ResponseBean.RowsBean> listType;
    /**
     * 1-based page index sent as pageNo; every refreshing request resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Category id sent as vTypeId; it stays empty until the category request succeeds and sets it
     * to the first row's id.
     */
    private String typeId = "";
    /**
     * Static so that dismissPop can close the popup without a fragment instance; both static
     * fields are cleared together when it is dismissed.
     */
    private static PopupWindow popShowMoreClass;
    private static ShowMoreClassPop showMoreClassPop;

    public static HomeClassInnerPayFragment newInstance() {
        return new HomeClassInnerPayFragment();
    }

    @Override
    public void loadData() {
        // Categories are fetched only after the base class sets this flag, and the course list is
        // chained from the category response, so no course request goes out before a typeId
        // exists.
        if (isLoadDataCompleted) {
            getAllType();
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        ll_null_layout = view.findViewById(R.id.ll_null_layout);
        ll_type_container = view.findViewById(R.id.ll_type_container);
        scroll_date = view.findViewById(R.id.scroll_date);
        rv_date = view.findViewById(R.id.rv_date);
        rv_date.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling and focus are turned off on the category strip, so it does not take
        // scroll or focus from the views around it.
        rv_date.setNestedScrollingEnabled(false);
        rv_date.setFocusable(false);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
        refresh = view.findViewById(R.id.refresh);
        img_more = view.findViewById(R.id.img_more);
        initRefresh();
    }

    @Override
    public void initClick() {
        img_more.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // listType stays null until the category request succeeds, so the popup would have
                // nothing to list and a toast is shown instead.
                if (listType == null) {
                    ToastUtils.showShort("网络异常，暂未获取到分类数据");
                    return;
                }
                showMoreClass();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_class_inner_pay;
    }

    private void initRefresh() {
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getTypeData(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request so that getTypeData sends the next page;
                // on failure getTypeData decrements it, so the next load-more asks for the same
                // page again.
                pageNum++;
                getTypeData(false);
            }
        });
    }

    private void showMoreClass() {
        showMoreClassPop = new ShowMoreClassPop(getActivity());
        // The popup gets the current typeId and the full category list, and its callback reports
        // the id the user picked.
        popShowMoreClass = showMoreClassPop.showPop(typeId, listType, new ShowMoreClassPop.ClickCallback() {
            @Override
            public void clickCallback(String typeId) {
                HomeClassInnerPayFragment.this.typeId = typeId;
                int index = 0;
                // Looks up the picked id's position in listType so the strip's highlight follows
                // the popup choice; if no row matches, index stays 0, and if several match, the
                // last one wins.
                for (int i = 0; i < listType.size(); i++) {
                    if (listType.get(i).id.equals(typeId)) {
                        index = i;
                    }
                }
                homeClassItemScrollAdapter.refreshSelectIndex(index);
                // Hands the strip's child view at that position to the scroll view's selection,
                // then page one of the new category is loaded.
                scroll_date.selectCharaterItemView(rv_date.getChildAt(index));
                getTypeData(true);
            }
        });
    }

    /**
     * Returns true only when a popup was showing and has now been closed, so a caller can tell the
     * event was handled; otherwise nothing changes and it returns false.
     */
    public static boolean dismissPop() {
        if (showMoreClassPop != null && popShowMoreClass != null && popShowMoreClass.isShowing()) {
            showMoreClassPop.dismissPop();
            popShowMoreClass = null;
            showMoreClassPop = null;
            return true;
        }
        return false;
    }

    @Override
    public void dateItemClick(int position, String typeId) {
        // Strip adapter callback: moves the scroll view's selection to the tapped child, stores
        // the new id and reloads page one of that category.
        scroll_date.selectCharaterItemView(rv_date.getChildAt(position));
        this.typeId = typeId;
        getTypeData(true);
    }

    private void getAllType() {
        OkGo.<ResponseDataModel<TypeDataBean>>post(HttpAddress.GETCOURSECATS)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .execute(new DialogCallback<ResponseDataModel<TypeDataBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<TypeDataBean>> response) {
                        // Only a non-null body with code 200 counts as success; any other result
                        // toasts the first server message, or null when there is none.
                        if (response.body() != null && response.body().code == 200) {
                            if (response.body().data.response.rows.size() > 0) {
                                ll_type_container.setVisibility(View.VISIBLE);
                                // The strip adapter is created and attached once; later category
                                // loads only replace its data.
                                if (homeClassItemScrollAdapter == null) {
                                    homeClassItemScrollAdapter = new HomeClassItemScrollAdapter(new ArrayList<>(), getContext());
                                    homeClassItemScrollAdapter.setClickItemCallback(HomeClassInnerPayFragment.this);
                                    rv_date.setAdapter(homeClassItemScrollAdapter);
                                }
                                homeClassItemScrollAdapter.refreshData(response.body().data.response.rows);
                                // The first category becomes the default selection; with rows [A,
                                // B], A's courses are requested first.
                                typeId = response.body().data.response.rows.get(0).id;
                                listType = response.body().data.response.rows;
                                getTypeData(true);
                            } else {
                                // With no categories the strip is hidden and no course request is
                                // made, so the course list keeps whatever it showed before.
                                ll_type_container.setVisibility(View.GONE);
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<TypeDataBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * A true flag restarts at page one; a false flag requests the page already stored in pageNum
     * by loadMore.
     */
    private void getTypeData(final boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<KcBean>>post(HttpAddress.GET_KC_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("couseType", "3")
                .params("name", "")
                .params("vTypeId", typeId)
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .execute(new JsonCallback<ResponseDataModel<KcBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<KcBean>> response) {
                        // Both indicators are finished whichever gesture started the request, so
                        // any spinner still showing stops.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            if (homeClassInnerAdapter == null) {
                                homeClassInnerAdapter = new HomeClassInnerAdapter(getActivity(), new ArrayList<>());
                                rv.setAdapter(homeClassInnerAdapter);
                            }
                            // The flag is passed on so the adapter can tell a fresh first page
                            // from a following page.
                            homeClassInnerAdapter.refreshData(response.body().data.response.rows, isRefresh);
                            // Visibility follows the adapter's total count; for example, zero
                            // items after a refresh hides the list and shows the empty layout.
                            refresh.setVisibility(homeClassInnerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(homeClassInnerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            // Undoes the loadMore increment so pageNum again points at the last
                            // page that loaded; a refresh already set it to 1 and needs no
                            // rollback.
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<KcBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as the failed-response branch: a failed load-more leaves
                        // pageNum at the last loaded page, so the next attempt asks for the same
                        // page again.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }
}
