/*
 * Builds the home tab from one POST to the home API. On a 200 response it fills a paged grid of
 * shortcut menus with page dots, the banner, the hot-recommendation list and, at most once per
 * fragment instance, a randomly chosen activity pop-up. loadData sends that request together with
 * a device-token binding call once isLoadDataCompleted is true, while pull-to-refresh re-sends
 * only the home request. Pull-to-refresh is enabled only while the nested scroll view is at the
 * top. The click handlers open search, notifications and the special-exam screen, or call
 * Apputils.lineQQ.
 */
package com.dralarex.bankexam.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.HomeSuggestAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.GetBjBean;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.ui.home.notify.NotifyActivity;
import com.dralarex.bankexam.ui.home.other.HomeFunctionFragment;
import com.dralarex.bankexam.ui.home.search.HomeSearchActivity;
import com.dralarex.bankexam.ui.home.specialexam.SpecialExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.view.BannerView;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.ScrollviewInnerRecy;
import com.dralarex.bankexam.view.pop.NewUserAwardPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HomeFragment extends BaseLazyLoadFragment {

    private LinearLayout ll_search;
    private ImageView img_line;
    private ImageView img_notify;
    private BannerView banner;
    private LinearLayout layout_points_group;
    private ScrollviewInnerRecy rv_suggest;
    private HomeSuggestAdapter homeSuggestAdapter;
    private ViewPager vp_function;
    private PullToRefreshLayout refresh;
    private NestedScrollView nestedScrollView;

    public static HashMap<String, String> mapActivity = new HashMap<>();
    private ImageView img_home_activity;
    /**
     * Drawables for the current page dot and for the other dots.
     */
    private int selectRes = R.drawable.img_select_blue;
    private int unSelcetRes = R.drawable.img_graw;
    /**
     * Set the first time a non-empty activity list arrives, so later refreshes of this instance
     * never show the pop-up again.
     */
    private boolean hasActivityShow = false;

    public void initViews(Bundle savedInstanceState, View rootView) {
        img_line = rootView.findViewById(R.id.img_line);
        refresh = rootView.findViewById(R.id.refresh);
        banner = rootView.findViewById(R.id.banner);
        nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        img_home_activity = rootView.findViewById(R.id.img_home_activity);
        layout_points_group = rootView.findViewById(R.id.layout_points_group);
        img_notify = rootView.findViewById(R.id.img_notify);
        ll_search = rootView.findViewById(R.id.ll_search);
        rv_suggest = rootView.findViewById(R.id.rv_suggest);
        vp_function = rootView.findViewById(R.id.vp_function);
        // Recommendations are laid out in a two-column grid.
        rv_suggest.setLayoutManager(new GridLayoutManager(getContext(),2));
        initRefresh();
    }

    @Override
    public void loadData() {
        // Both requests run only when the inherited isLoadDataCompleted flag is true; otherwise
        // this call does nothing.
        if (isLoadDataCompleted){
            getHomeData();
            bindUmeng(MyApp.umengToken);
        }

    }

    public void initClick() {

        //搜索页面
        ll_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeSearchActivity.class);
            }
        });

        //查看通知
        img_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, NotifyActivity.class);
            }
        });

        //活动
        img_home_activity.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, SpecialExamActivity.class);
            }
        });

        img_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.lineQQ(getActivity());
            }
        });

    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_class;
    }

    private void initRefresh() {
        // Only pull-down refresh is used; the loadMore callback below is empty.
        refresh.setCanLoadMore(false);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getHomeData();
            }

            @Override
            public void loadMore() {

            }
        });

        nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Refresh is allowed only at scroll position 0, so a downward drag inside scrolled
                // content scrolls back up instead of refreshing.
                refresh.setEnabled(nestedScrollView.getScrollY() == 0);
            }
        });
        // A second listener on the refresh layout's view tree applies the same top-of-scroll rule
        // on any scroll change in that tree.
        refresh.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                refresh.setEnabled(nestedScrollView.getScrollY() == 0);

            }
        });
    }


    private void initBanner(List<HomeApiBean.ResponseBean.BannersBean> datas) {
        // A null or empty list hides the banner but keeps its space, because INVISIBLE is used
        // rather than GONE.
        if (datas == null || datas.size() == 0) {
            banner.setVisibility(View.INVISIBLE);
        } else {
            banner.setVisibility(View.INVISIBLE);
            banner.setVisibility(View.VISIBLE);
            // Pages rotate every 5000 ms.
            banner.delayTime(5000).build(datas);
        }
    }

    private LinearLayout.LayoutParams paramsNormal;
    private LinearLayout.LayoutParams paramsSelect;

    private void initGridView(List<HomeApiBean.ResponseBean.FastMenusBean> list_functions) {
        String newStr = "";
        // Joins the menu titles into a key, e.g. titles A and B give "A,B,".
        for (int i = 0; i < list_functions.size(); i++) {
            newStr += list_functions.get(i).title + ",";
        }
        // If the pager already carries the same key, the menus are unchanged and the pages and
        // dots are not rebuilt on this refresh; only titles are compared.
        if (vp_function.getTag() != null && newStr.equals(vp_function.getTag()))
            return;
        vp_function.setTag(newStr);


        // The key is stored before this check, so repeated empty responses also skip straight
        // through the tag check.
        if (list_functions.size() == 0) {
            layout_points_group.setVisibility(View.GONE);
            vp_function.setVisibility(View.GONE);
            return;
        }

        // The old page listener and adapter are dropped first so the new set does not run
        // alongside them.
        vp_function.clearOnPageChangeListeners();
        vp_function.setAdapter(null);
        // Pages hold 8 menus each, rounded up: 17 menus give 17 / 8 = 2 plus 1 for the remainder,
        // so 3 pages, while 16 give exactly 2.
        final int itemNum = list_functions.size() / 8 + (list_functions.size() % 8 == 0 ? 0 : 1);
        if (layout_points_group.getChildCount() != 0)
            layout_points_group.removeAllViewsInLayout();
        // <editor-fold desc="设置小圆点布局参数">
        paramsNormal = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 4),
                DensityUtil.dip2px(getContext(), 4));
        // The selected dot is 14 dp wide against 4 dp for the others, so the current page shows as
        // a wider bar.
        paramsSelect = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 14),
                DensityUtil.dip2px(getContext(), 4));
        paramsNormal.leftMargin = DensityUtil.dip2px(getContext(), 4);
        paramsSelect.leftMargin = DensityUtil.dip2px(getContext(), 4);
        // </editor-fold>
        // <editor-fold desc="布局添加小圆点">
        for (int i = 0; i < itemNum; i++) {
            RoundImageView view = new RoundImageView(getContext());
            // The first dot starts with a 4 dp radius and the rest with 6 dp, matching what
            // onPageSelected later gives selected and unselected dots.
            view.setRoundPx(DensityUtil.dip2px(context,i ==0 ? 4 :6));
            view.setImageResource(unSelcetRes);
            view.setLayoutParams(paramsNormal);
            view.setEnabled(false);
            layout_points_group.addView(view);
        }
        ((RoundImageView) layout_points_group.getChildAt(0)).setImageResource(selectRes);
        ((RoundImageView) layout_points_group.getChildAt(0)).setLayoutParams(paramsSelect);
        layout_points_group.setVisibility(View.VISIBLE);
        vp_function.setVisibility(View.VISIBLE);
        // </editor-fold>
        // <editor-fold desc="布局添加功能区vp">
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < itemNum; i++) {
            HomeFunctionFragment fragment = HomeFunctionFragment.newInstance();
            // Each page fragment gets its own slice of up to 8 menus for page i.
            fragment.setData(Apputils.getOnePageFunctionList(i, 8, list_functions));
            fragmentList.add(fragment);
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentList);
        // Setting the off-screen limit to the page count keeps every page's fragment alive while
        // swiping.
        vp_function.setOffscreenPageLimit(itemNum);
        vp_function.setAdapter(adapter);
        // </editor-fold>

        vp_function.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page position onto a dot index in 0..itemNum-1; every dot is reset to
                // the narrow unselected look, then the dot at that index gets the wide selected
                // look and a 4 dp radius.
                int newPos = position % itemNum;
                for (int i = 0; i < layout_points_group.getChildCount(); i++) {
                    ((RoundImageView) layout_points_group.getChildAt(i)).setImageResource(unSelcetRes);
                    ((RoundImageView) layout_points_group.getChildAt(i)).setLayoutParams(paramsNormal);
                    ((RoundImageView) layout_points_group.getChildAt(i)).setRoundPx(DensityUtil.dip2px(context,6));
                }
                ((RoundImageView) layout_points_group.getChildAt(newPos)).setImageResource(selectRes);
                ((RoundImageView) layout_points_group.getChildAt(newPos)).setLayoutParams(paramsSelect);
                ((RoundImageView) layout_points_group.getChildAt(newPos)).setRoundPx(DensityUtil.dip2px(context,4));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 功能区域
     **/
    public List<HomeApiBean.ResponseBean.FastMenusBean> getFunctionList(int itemSize) {
        List<HomeApiBean.ResponseBean.FastMenusBean> list = new ArrayList<>();

        return list;
    }

    private void initHotList(List<HomeApiBean.ResponseBean.HotRecommendsBean> list) {
        // The adapter is created once, with an empty list and a click callback that reports the
        // hot-recommendation click; later calls only hand it new data.
        if (homeSuggestAdapter == null) {
            homeSuggestAdapter = new HomeSuggestAdapter(getContext(), new ArrayList<>());


            homeSuggestAdapter.setClickCallback(new HomeSuggestAdapter.ClickCallback() {
                @Override
                public void clickHot() {
                    notidyRead();
                }
            });
            rv_suggest.setAdapter(homeSuggestAdapter);
        }
        homeSuggestAdapter.refreshData(list);
    }

    private void initActivity(List<HomeApiBean.ResponseBean.SytpAdvsBean> list) {
        //显示活动
        if (list.size() == 0)
            return;

        if (!hasActivityShow) {//没有打开过
            hasActivityShow = true;
            // nextInt(size) yields 0..size-1, e.g. 0, 1 or 2 for three entries.
            int randomInt = new Random().nextInt(list.size());
            if (randomInt < list.size()) {
                NewUserAwardPop activityShowPop = new NewUserAwardPop();
                activityShowPop.setDate(list.get(randomInt));
                // Shown through the fragment manager under the tag "homeactivity".
                activityShowPop.show(getFragmentManager(), "homeactivity");
            }
        }
    }

    //点击热门推荐后上报行为
    private void notidyRead() {
        // Both callbacks are empty, so the result of the report is ignored and a failure shows
        // nothing to the user.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.TJ_MSG).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("behavior", "点击热门推荐")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {

                    }
                });
    }

    private void getHomeData() {
        OkGo.<ResponseDataModel<HomeApiBean>>post(HttpAddress.HOME_API).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .execute(new DialogCallback<ResponseDataModel<HomeApiBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<HomeApiBean>> response) {
                        // The refresh indicator is stopped on both success and error, so a failed
                        // request cannot leave it spinning.
                        refresh.finishRefresh();
                        // Only code 200 fills the sections, in the order menus, banner, hot list,
                        // activity; any other code shows the first server message, or null when
                        // the body or its messages are missing.
                        if (response.body() != null && response.body().code == 200) {
                            initGridView(response.body().data.response.fastMenus);
                            initBanner(response.body().data.response.banners);
                            initHotList(response.body().data.response.hotRecommends);
                            initActivity(response.body().data.response.sytpAdvs);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<HomeApiBean>> response) {
                        refresh.finishRefresh();
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void bindUmeng(String tokenStr) {
        // No binding request is sent while the token is empty.
        if (Apputils.isEmpty(tokenStr))
            return;

        // The request is sent as multipart with the parameters also spliced into the URL, and
        // clientType is fixed at "1".
        OkGo.<ResponseDataModel<GetBjBean>>post(HttpAddress.BING_UMENG).tag(this)
                .isSpliceUrl(true)
                .isMultipart(true)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("deviceToken",tokenStr)
                .params("clientType","1")
                .execute(new JsonCallback<ResponseDataModel<GetBjBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetBjBean>> response) {
                        if(response.body() != null){
                            int code = response.body().code;
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetBjBean>> response) {
                        // A failed binding shows the generic API error toast.
                        Apputils.toastApiError(null);
                    }
                });
    }
}
