/*
 * Hosts three tabbed pages and a submit action that creates a paper of the selected tab's type.
 * submitZj posts the selected title, then getMyInfo fetches the user's membership. The first two
 * tabs, or the third when the user is a member with right "2", open StartExamPop; otherwise
 * BuyExamPop is shown. Confirming StartExamPop calls getAllQuesList with the new paper's id, which
 * stores the question rows in ExamBean and opens ExamActivity. The tab listener keeps the shared
 * index in sync, and the popup fields are kept so the back key can close them; notidyRead sends a
 * fire-and-forget behaviour report when the view is built.
 */
package com.dralarex.bankexam.ui.allques.smartexam;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.MyInfoBean;
import com.dralarex.bankexam.entity.SubmitZjBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.pop.BuyExamPop;
import com.dralarex.bankexam.view.pop.StartExamPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能组卷
 */
public class HomeSmartExamActivity extends BaseTitleActivity {

    /**
     * The array order defines the tab positions. The same index picks the zujuanType sent on
     * submit and drives the membership check in getMyInfo.
     */
    private static String[] titles = {"入行测","期中考","真题模考"};
    //fragment集合
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private XTabLayout tabLayout;
    /**
     * Position of the selected tab. It starts at 0 and changes only in onTabSelected, so submit
     * always uses the tab the user last chose.
     */
    private int index = 0 ;
    private ViewPager vp_search;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private StartExamPop startExamPop;
    private BuyExamPop buyExamPop ;
    /**
     * The windows returned by showPop are held so onKeyDown can check isShowing and dismiss them.
     * They are cleared to null once dismissed there.
     */
    private PopupWindow popStartExam,popBuyExam ;
    private ImageView img_back ;//返回
    private TextView tv_submit;//提交
    @Override
    protected int getViewId() {
        return R.layout.activity_home_smart_exam;
    }

    @Override
    protected String setTitle() {
        return "智能组卷";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        tv_submit = findViewById(R.id.tv_submit);
        img_back = findViewById(R.id.img_back);
        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);
        initSearchTab();
        // Runs on every initView. Its result is ignored, so failures never reach the user.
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
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                submitZj();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back-key down, a showing start popup is closed first, otherwise a showing buy popup,
        // and the event is consumed. Only when neither is showing does the default back handling
        // run. Popups closed some other way keep their references, but isShowing then fails and
        // back falls through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void submitZj(){

        // zujuanType is the selected tab's title: with index 2 it sends titles[2]. ptype and
        // keyword are fixed.
        PostRequest<ResponseDataModel<SubmitZjBean>> request =
                OkGo.<ResponseDataModel<SubmitZjBean>>post(HttpAddress.ADD_ZJ)
                        .tag(this)
                        .params("sessionKey",UserUtils.getSessionkey(this))
                        .params("zujuanType",titles[index])
                        .params("ptype", "智能组卷")
                        .params("keyword", "智能组卷");
        request.execute(new DialogCallback<ResponseDataModel<SubmitZjBean>>(HomeSmartExamActivity.this) {
            @Override
            public void onSuccess(final Response<ResponseDataModel<SubmitZjBean>> response) {
                if (response.body() != null && response.body().code == 200) {
                    // The created paper's response bean is handed on. Its row supplies the popup
                    // labels and its id later fetches the questions.
                    getMyInfo(response.body().data.response);
                } else {
                    String message = null;
                    if (response.body() != null && response.body().messages.size() > 0) {
                        message = response.body().messages.get(0).message;
                    }
                    Apputils.toastApiError(message);
                }
            }
            @Override
            public void onError(Response<ResponseDataModel<SubmitZjBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * Membership is fetched again on every submit, so the access decision uses current server data
     * rather than a cached value.
     */
    public void getMyInfo(final SubmitZjBean.ResponseBean responseBean) {
        PostRequest<ResponseDataModel<MyInfoBean>> request =
                OkGo.<ResponseDataModel<MyInfoBean>>post(HttpAddress.GET_MY_INFO)
                        .tag(this)
                        .params("sessionKey", UserUtils.getSessionkey(this));
        request.execute(new DialogCallback<ResponseDataModel<MyInfoBean>>(this) {

            @Override
            public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {

                if (response.body() != null && response.body().code == 200) {

                    //总会员状态
                    boolean isVip = response.body().data.response.vipFlag == 1 ? true : false;
                    //真题模考
                    boolean isZstk = response.body().data.response.vipRights.contains("2");

                    //入行测、期中考免费；真题模考需会员且有对应权限
                    if (index == 0 || index == 1 || (index == 2 && isVip && isZstk)) {
                        // Worked cases: index 0 or 1 always reaches this branch. Index 2 with
                        // vipFlag 1 and vipRights containing "2" also reaches it. Index 2 with
                        // vipFlag 0, or without right "2", goes to the buy popup instead.
                        startExamPop = new StartExamPop(HomeSmartExamActivity.this);
                        // The popup shows the created paper's ptype and zujuanType. Its confirm
                        // callback loads the questions using the paper id, with ptype as the exam
                        // title.
                        popStartExam = startExamPop.showPop(responseBean.row.ptype, responseBean.row.zujuanType,new StartExamPop.ClickCallback() {
                            @Override
                            public void clickCallback() {
                                getAllQuesList(responseBean.id, responseBean.row.ptype);
                            }
                        });
                    } else {
                        buyExamPop = new BuyExamPop(HomeSmartExamActivity.this);
                        // The returned window is stored so the back key can find and close it.
                        popBuyExam = buyExamPop.showPop();
                    }
                } else {
                    String message = null;
                    if (response.body() != null && response.body().messages.size() > 0) {
                        message = response.body().messages.get(0).message;
                    }
                    Apputils.toastApiError(message);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<MyInfoBean>> response) {
                Apputils.toastApiError(null);
            }

        });
    }

    /**
     * 上报智能组卷行为记录，结果不处理
     */
    private void notidyRead(){
        // Uses a plain JsonCallback with empty bodies, so neither success nor error has any
        // visible effect.
        PostRequest<ResponseDataModel<BaseBean>> request = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.TJ_MSG)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("behavior", "智能组卷");
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
            }
        });
    }

    /**
     * Loads the questions for a created paper by its practice id. A count of 0 only toasts.
     * Otherwise the rows are stored under that id with a fixed label before ExamActivity opens
     * with pageTitle, and error handling matches submitZj.
     */
    public void getAllQuesList(final String practiceInfoId, final String pageTitle) {
         PostRequest<ResponseDataModel<AllQuesIdListZxlxBean>> request =
                OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                 .tag(this)
                 .params("sessionKey", UserUtils.getSessionkey(this))
                 .params("practiceid", practiceInfoId);
        request.execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                if (response.body() != null && response.body().code == 200) {
                    if (response.body().data.response.count == 0){
                        ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                        return;
                    }
                    ExamBean.savePracticeList(practiceInfoId, response.body().data.response.rows,"组卷");
                    ExamActivity.startExamActivity(HomeSmartExamActivity.this,pageTitle);
                }else{
                    String message = null;
                    if(response.body() != null && response.body().messages.size()>0){
                        message = response.body().messages.get(0).message ;
                    }
                    Apputils.toastApiError(message);
                }
            }
            @Override
            public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * 智能组卷tab
     */
    private void initSearchTab() {
        // Fragments are added in the same order as titles, so page i, tab i and titles[i] all
        // match.
        fragments.add(SmartExamInnerFragment.newInstance(titles[0]));
        fragments.add(SmartExamInnerFragment.newInstance(titles[1]));
        fragments.add(SmartExamInnerFragment.newInstance(titles[2]));
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp_search);
        // With a limit of 3, every page stays within range of the current one, so none of the
        // three fragments is torn down when switching tabs.
        vp_search.setOffscreenPageLimit(titles.length);
        DensityUtil.dip2px(activity, 16);
        // Tabs exist only after setupWithViewPager, so this loop must follow it. Tab 0 gets the
        // selected style to match the initial page, the last tab is right-aligned, and middle tabs
        // keep the layout's defaults.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_item);
            if (i == 0) {
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
            } else {
                if (i == fragments.size() - 1) {
                    ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
                }
            }
            ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
        }
        // Selecting a tab restyles it as bold 16dp, moves the pager and records the position in
        // index. Unselecting reverts it to the 14dp normal style.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp_search.setCurrentItem(tab.getPosition());
                index = tab.getPosition();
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
        // index is still 0 here, so the first page opens, matching the selected styling given to
        // tab 0 above.
        vp_search.setCurrentItem(index);
    }


}
