/*
 * Shows the chapter-practice screen as tabs, one per top-level category returned by the server.
 * `initView` starts two requests: the category tree, and a notice to the server that this screen
 * was opened, whose outcome is ignored. When the tree arrives, `initSearchTab` builds one
 * `HomeZjExamInnerFragment` per category and binds them to the pager and tab strip. It then gives
 * every tab a custom view and keeps the selected tab bold, 16dp and dark, and the others normal,
 * 14dp and grey.
 */
package com.dralarex.bankexam.ui.allques.zjexam;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.DoGetFirstHisBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

//首页点击章节练习进入的页面
public class HomeZjExamActivity extends BaseTitleActivity {

    private ImageView img_back;
    private XTabLayout tabLayout;
    private ViewPager vp_search;
    /**
     * Page selected after the tabs are built. Nothing shown here changes it, so the first tab
     * opens.
     */
    private int index = 0;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Pages of the pager, filled from the category list in `initSearchTab`.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getViewId() {
        return R.layout.activity_home_zj_exam;
    }

    @Override
    protected String setTitle() {
        return "章节练习";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        img_back = findViewById(R.id.img_back);
        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);
        // The tabs exist only after this request succeeds; until then the pager has no adapter.
        getTreeData();
        //通知后台，点击了章节练习
        notidyRead();
    }

    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });

    }


    //获取树形结构的数据
    private void getTreeData() {
        // Posts the session key with multipart and `isSpliceUrl` both enabled. `DialogCallback` is
        // used, unlike `notidyRead`, which has no dialog.
        OkGo.<ResponseDataModel<DoGetFirstHisBean>>post(HttpAddress.DO_GET_FIRST_HIS)
                .tag(this)
                .isMultipart(true)
                .isSpliceUrl(true)
                .params("sessionKey",UserUtils.getSessionkey(HomeZjExamActivity.this))
                .execute(new DialogCallback<ResponseDataModel<DoGetFirstHisBean>>(HomeZjExamActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<DoGetFirstHisBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // Each row becomes one tab and one page.
                            initSearchTab(response.body().data.response.rows);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<DoGetFirstHisBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    //通知后台，点击了章节练习
    private void notidyRead() {
        // Sent with `behavior` "章节练习". Both callbacks are empty, so success and failure look the
        // same to the user.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.TJ_MSG)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("behavior", "章节练习")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                    }
                });

    }


    private void initSearchTab(List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            // Each fragment gets its category's ID, name and child outline list, so it needs no
            // request of its own to show its list.
            fragments.add(HomeZjExamInnerFragment.newInstance(list.get(i).ID,list.get(i).Name,
                    list.get(i).list_outlineinfo));
        }
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp_search);
        // Setting the limit to the category count keeps every page alive once created. With 4
        // categories the limit is 4, so swiping never destroys a page.
        vp_search.setOffscreenPageLimit(list.size());
        DensityUtil.dip2px(activity, 16);
        if (fragments.size() > 0)
            for (int i = 0; i < fragments.size(); i++) {
                // `setupWithViewPager` created one tab per adapter page, so tab i belongs to
                // fragment i.
                XTabLayout.Tab tabAt = tabLayout.getTabAt(i);
                tabAt.setCustomView(R.layout.layout_search_item);

                // The first tab is styled as selected by hand, because the listener is only
                // attached after the tabs exist. It is aligned left, and the last tab is aligned
                // right. With a single tab only the first branch runs, so it stays left-aligned.
                if (i == 0) {
                    ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                    ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else if (i == fragments.size() - 1) {
                    ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }
                ((TextView) tabAt.getCustomView().findViewById(R.id.tv_text)).setText(list.get(i).Name);
            }

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Moves the pager to the tapped tab's page.
                vp_search.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_788390));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));


            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        // Applied last, after the tabs and listener are set up.
        vp_search.setCurrentItem(index);
    }

}
