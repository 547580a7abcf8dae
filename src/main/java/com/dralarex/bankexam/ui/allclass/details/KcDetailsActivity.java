/*
 * Shows one course's details: the course id comes from the launching intent, and every resume
 * posts it with the session key and refreshes the title, tags, progress, favorite icon and price
 * bar from the returned row. The first successful load builds a two-page pager whose fragments
 * read the stored row. An unbought paid course shows a one-time prompt after 400 ms. The exchange
 * button first fetches the user's VIP state, then shows a confirm pop whose callback buys the
 * course and reloads. Favorite changes and purchases also reload on success, and the back key
 * closes an open pop before leaving.
 */
package com.dralarex.bankexam.ui.allclass.details;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.KcDetailsBean;
import com.dralarex.bankexam.entity.MyInfoBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.GroupLayoutGroup;
import com.dralarex.bankexam.view.ShadowContainer;
import com.dralarex.bankexam.view.pop.HasNoChangeKcPop;
import com.dralarex.bankexam.view.pop.JfCanNoUsePop;
import com.dralarex.bankexam.view.pop.ScOrCancelPop;
import com.dralarex.bankexam.view.pop.ShareKcPop;
import com.dralarex.bankexam.view.pop.TrueChangeKcPop;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the result of the storage permission request made
 * for sharing is delivered back to this activity.
 */
public class KcDetailsActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks{

    public static final int WRITE_READ_PHOTO = 1;
    /**
     * Intent extra key for the course id; initView reads it through getExtras() directly, so the
     * launching intent must carry extras.
     */
    public static final String KC_ID = "kc_id";
    private String kcId = "";
    /**
     * Page selected once the tabs are built; nothing shown here changes it, so the introduction
     * page (0) opens first.
     */
    private int index=0;
    /**
     * Tab titles in the same order as the fragments added in initTab; the array length also sets
     * the pager's offscreen page limit.
     */
    private static String[] titles = new String[]{"课程介绍","课程列表"};
    private TextView tv_num;
    private ShadowContainer view_pay;
    private ViewPager vp;
    private XTabLayout tabLayout;
    private List<Fragment> fragments=new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private ImageView img_sc;
    private TextView tv_current_per;
    private TextView tv_current_all;
    private ImageView img_share;
    private TextView tv_title;
    private GroupLayoutGroup group_tag;
    /**
     * Favorite state copied from the last loaded row; the favorite icon tap uses it to choose
     * between adding and removing.
     */
    private boolean isFav = false;
    /**
     * Created as a field during construction on the main thread, so the delayed prompt posted
     * through it runs on the UI thread.
     */
    private Handler handler = new Handler();
    private TextView tv_go_change;
    private TextView tv_has_change;

    /**
     * The pop objects and their windows are static so that the static dismissPop can reach them;
     * each field holds only the most recently shown instance.
     */
    private static HasNoChangeKcPop hasNoChangeKcPop;
    private static PopupWindow popHasNoChangeKc;
    private static TrueChangeKcPop trueChangeKcPop;
    private static PopupWindow popTrueChangeKc;
    private static JfCanNoUsePop jfCanNoUsePop;
    private static PopupWindow popJfCanNoUse;
    private ShareKcPop shareKcPop;
    /**
     * Last loaded course row, null until the first successful load; the click handlers check it,
     * while KcIntroduceFragment and showPayKcPop read it directly.
     */
    public KcDetailsBean.ResponseBean.RowBean dataBean;
    /**
     * Set the first time the not-bought prompt is shown, so reloads on later resumes don't show it
     * again for this activity instance.
     */
    private boolean isShowNoBuy = false;
    /**
     * Purchase flag copied from the row on every successful load.
     */
    public boolean isPay = false;

    @Override
    protected int getViewId() {
        return R.layout.activity_kc_details;
    }

    @Override
    protected String setTitle() {
        return "课程详情";
    }

    @Override
    protected void initView() {
        kcId = getIntent().getExtras().getString(KC_ID);
        tv_num = findViewById(R.id.tv_num);
        view_pay = findViewById(R.id.view_pay);
        vp = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);
        img_sc = findViewById(R.id.img_sc);
        tv_current_per = findViewById(R.id.tv_current_per);
        tv_current_all = findViewById(R.id.tv_current_all);
        img_share = findViewById(R.id.img_share);
        tv_title = findViewById(R.id.tv_title);
        group_tag = findViewById(R.id.group_tag);
        tv_go_change = findViewById(R.id.tv_go_change);
        tv_has_change = findViewById(R.id.tv_has_change);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes purchase, favorite and progress state after the user
        // returns from another screen.
        getKcDetails();

    }

    @Override
    protected void click() {
        // Sharing needs the loaded row because ShareKcPop is built from dataBean; the storage
        // permission check runs before the pop opens.
        img_share.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (dataBean==null){
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }

                checkExternalStoragePermissions();
            }
        });
        // The toggle direction comes from isFav of the last load; both requests reload details on
        // success, and that reload updates isFav and the icon from the server.
        img_sc.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (dataBean==null){
                    ToastUtils.showShort("网络异常，暂未获取到数据");
                    return;
                }

                if (isFav){
                    cancelScKc();
                }else {
                    scKc();
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back press the first open pop is closed and the event is consumed; only when no pop
        // is showing does the default back handling run, so each press closes at most one pop.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean isDismiss = dismissPop();
            if (isDismiss){
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取课程详情
     */
    private void getKcDetails(){
        // Posts the session key and course id; a 200 response with a row stores it and refreshes
        // the views, and any other code toasts the first server message or passes null when there
        // is none.
        OkGo.<ResponseDataModel<KcDetailsBean>>post(HttpAddress.KC_DETAILS)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("id", kcId)
                .execute(new DialogCallback<ResponseDataModel<KcDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<KcDetailsBean>> response) {
                        if (response.body()!=null&&response.body().code==200){
                            if (response.body().data!=null&&response.body().data.response!=null&&response.body().data.response.row!=null){
                                dataBean = response.body().data.response.row;
                                isPay = response.body().data.response.row.isPay;
                                if (response.body().data.response.row == null){
                                    return;
                                }
                                // Pages are built only once; on later reloads initTab returns at
                                // once because the list already holds two fragments.
                                initTab(response.body().data.response.row.id);
                                tv_title.setText(response.body().data.response.row.name);
                                // An empty tag string hides the tag row; otherwise addGroupTag
                                // rebuilds the tag views.
                                if (Apputils.isEmpty(response.body().data.response.row.tagNames)){
                                    group_tag.setVisibility(View.GONE);
                                }else {
                                    addGroupTag(response.body().data.response.row.tagNames);
                                }

                                // Progress is split over two views: curProcess "3" with
                                // totalProcess "10" shows "3" and "/10"; an empty value shows "0",
                                // and the total then has no slash.
                                tv_current_per.setText(Apputils.isEmpty(response.body().data.response.row.curProcess)?"0":response.body().data.response.row.curProcess);
                                tv_current_all.setText(Apputils.isEmpty(response.body().data.response.row.totalProcess)?"0":"/"+response.body().data.response.row.totalProcess);
                                isFav = response.body().data.response.row.isFav;
                                img_sc.setImageResource(isFav?R.mipmap.img_has_sc:R.mipmap.img_sc_no);
                                // The price bar is hidden for a free course (price 0) and shown
                                // for any other price.
                                view_pay.setVisibility(response.body().data.response.row.price==0?View.GONE:View.VISIBLE);
                                // For an unbought paid course the prompt is posted 400 ms later;
                                // the runnable checks that the activity is still alive because it
                                // may finish within the delay, and showHasNoChangeKcPop limits the
                                // prompt to one showing.
                                if (response.body().data.response.row.price>0&&!response.body().data.response.row.isPay){

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isDestroyed()&&!isFinishing()){
                                                showHasNoChangeKcPop();
                                            }
                                        }
                                    },400);
                                }

                                // A paid course shows its price and then either the purchased
                                // label or the exchange button; the button's listener is set again
                                // on each load and uses this response's id and price.
                                if (response.body().data.response.row.price>0){
                                    tv_num.setText(String.valueOf(response.body().data.response.row.price));
                                    if (response.body().data.response.row.isPay){
                                        tv_go_change.setVisibility(View.GONE);
                                        tv_has_change.setVisibility(View.VISIBLE);
                                    }else {
                                        tv_has_change.setVisibility(View.GONE);
                                        tv_go_change.setVisibility(View.VISIBLE);
                                        tv_go_change.setOnClickListener(new DoubleClickListener() {
                                            @Override
                                            public void clickCallback() {

                                                // Routed through the VIP lookup so the confirm pop
                                                // knows the user's membership.
                                                trueChangeKcPop(response.body().data.response.row.id,response.body().data.response.row.price);
                                            }
                                        });
                                    }


                                }
                            }

                        }else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<KcDetailsBean>> response) {
                        // Request failure with no body to read, so no server message is passed.
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 支付课程
     */
    private void payKc(String id,double price){
        // Buys the course with the given id and price. Success reloads details so the bar switches
        // to the purchased state. A 500 whose first message is "学习币不足" opens the
        // insufficient-coins pop. Any other failure toasts the first server message, or the
        // general error when there is none.
        OkGo.<ResponseDataModel<BaseBean>> post(HttpAddress.PAY_KC).tag(this)
                .params("sessionKey",UserUtils.getSessionkey(this))
                .params("ptype","视频")
                .params("linkid",id)
                .params("fee",price)
                .params("intro","学习币购买课程")
                .params("aabstract","学习币购买课程")
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body()!=null&&response.body().code==200){
                            ToastUtils.showShort("兑换成功");
                            getKcDetails();
                        }else if (response.body()!=null&&response.body().code==500&&response.body().messages.size()>0&&response.body().messages.get(0).message.equals("学习币不足")){
                            jfCanNoUsePop();
                        }else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * 收藏
     */
    private void scKc(){
        // Adds the course to favorites; on success it shows a short confirmation pop and reloads,
        // so isFav comes from the server rather than being flipped locally.
        OkGo.<ResponseDataModel<BaseBean>> post(HttpAddress.SJ_KC).tag(this)
                .params("sessionKey",UserUtils.getSessionkey(this))
                .params("id",kcId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body()!=null&&response.body().code==200){
                            new ScOrCancelPop("收藏成功").show(getSupportFragmentManager(),"sc");
                            getKcDetails();
                        }else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 取消收藏
     */
    private void cancelScKc(){
        // Removes the favorite; success is handled the same way as in scKc, with a different
        // confirmation text.
        OkGo.<ResponseDataModel<BaseBean>> post(HttpAddress.CANCEL_SJ_KC).tag(this)
                .params("sessionKey",UserUtils.getSessionkey(this))
                .params("id",kcId)
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body()!=null&&response.body().code==200){
                            new ScOrCancelPop("已取消收藏").show(getSupportFragmentManager(),"sc");
                            getKcDetails();
                        }else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * 获取用户是不是会员
     */
    public void getMyInfoIsVip(String id,double price){
        // Fetches the user's info; the confirm pop receives true only when vipFlag is 1 and
        // vipRights contains "1". For example, vipFlag 1 with vipRights "1,3" gives true, and
        // vipFlag 0 gives false whatever the rights are.
        OkGo.<ResponseDataModel<MyInfoBean>> post(HttpAddress.GET_MY_INFO).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new DialogCallback<ResponseDataModel<MyInfoBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {
                        if (response.body()!=null&&response.body().code==200){
                            boolean isVip = response.body().data.response.vipFlag==1;
                            boolean isOke = response.body().data.response.vipRights.contains("1");
                            // The pop and its window are kept in the static fields so the back key
                            // can close them through dismissPop.
                            trueChangeKcPop = new TrueChangeKcPop(KcDetailsActivity.this);
                            // Confirming in the pop buys the course with the id and price passed
                            // in here.
                            popTrueChangeKc = trueChangeKcPop.showPop(isVip&&isOke,String.valueOf(price), new TrueChangeKcPop.ClickCallback() {
                                @Override
                                public void clickCallback() {
                                    payKc(id,price);
                                }
                            });
                        }else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyInfoBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void initTab(String id){
        // After the first build the list holds exactly two fragments, which stops reloads from
        // adding duplicate pages.
        if (fragments!=null&&fragments.size()==2){
            return;
        }

        fragments.add(KcIntroduceFragment.newInstance(id));
        fragments.add(KcListFragment.newInstance(id));

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        vp.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp);
        // Uses the number of titles (2) as the offscreen limit, so the neighbouring page stays
        // created while the other is shown.
        vp.setOffscreenPageLimit(titles.length);

        // Each tab gets a custom view. Tab 0 starts in the selected style (dark, bold, 16dp)
        // because the listener set below only restyles tabs on later changes. The first label is
        // left-aligned, the last right-aligned, and titles[i] supplies the text.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_search_item);

            if (i==0){
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            }else if (i==fragments.size()-1){
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
            }
            ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);

        }
        // Selection and deselection swap the label between the bold 16dp dark style and the normal
        // 14dp grey style; selecting a tab also moves the pager to its page.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_788390));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        vp.setCurrentItem(index);

    }


    /**
     * The share pop takes the current row, so it shares whatever the last load returned.
     */
    private void showShareKcPop(){
        shareKcPop = new ShareKcPop(dataBean);
        shareKcPop.show(getSupportFragmentManager(),"share");

    }

    /**
     * Only delegates to the VIP lookup, which builds and shows the confirm pop.
     */
    private void trueChangeKcPop(String id,double price){
        getMyInfoIsVip(id,price);

    }
    /**
     * Shows the confirm pop without a VIP lookup, always passing false, and buys with dataBean's
     * id and price, so dataBean must already be loaded.
     */
    public void showPayKcPop(){
        trueChangeKcPop = new TrueChangeKcPop(this);
        popTrueChangeKc = trueChangeKcPop.showPop(false,String.valueOf(dataBean.price), new TrueChangeKcPop.ClickCallback() {
            @Override
            public void clickCallback() {
                payKc(dataBean.id,dataBean.price);
            }
        });

    }

    private void showHasNoChangeKcPop(){
        // Allows the prompt to show at most once per activity instance.
        if (isShowNoBuy){
            return;
        }else {
            isShowNoBuy = true;
        }

        hasNoChangeKcPop = new HasNoChangeKcPop(this);
        // The pop's callback is empty, so its button adds no behaviour here.
        popHasNoChangeKc = hasNoChangeKcPop.showPop(new HasNoChangeKcPop.ClickCallback() {
            @Override
            public void clickCallback() {

            }
        });
    }

    /**
     * Shown by payKc when the server reports too few study coins.
     */
    private void jfCanNoUsePop(){
        jfCanNoUsePop = new JfCanNoUsePop(this);
        popJfCanNoUse = jfCanNoUsePop.showPop();
    }


    /**
     * Checks the pops in a fixed order, closes the first one showing, clears both of its
     * references and returns true; returns false when none is showing.
     */
    public static boolean dismissPop(){
        if (hasNoChangeKcPop!=null&&popHasNoChangeKc!=null&&popHasNoChangeKc.isShowing()){
            hasNoChangeKcPop.dismissPop();
            popHasNoChangeKc = null;
            hasNoChangeKcPop = null;
            return true;
        }else if (trueChangeKcPop!=null&&popTrueChangeKc!=null&&popTrueChangeKc.isShowing()){
            trueChangeKcPop.dismissPop();
            popTrueChangeKc = null;
            trueChangeKcPop = null;
            return true;
        }else if (jfCanNoUsePop!=null&&popJfCanNoUse!=null&&popJfCanNoUse.isShowing()){
            jfCanNoUsePop.dismissPop();
            popJfCanNoUse = null;
            jfCanNoUsePop = null;
            return true;
        }else {
            return false;
        }
    }


    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    private void addGroupTag(String tags){
        // Old tag views are removed first so that reloads don't stack duplicate tags.
        if (group_tag.getChildCount()>0){
            group_tag.removeAllViews();
        }

        // Each tag is as wide as its content and 18dp tall, converted to pixels for this device.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DensityUtil.dip2px(this,18));
        String[] words = null;
        // Splits on commas whenever any comma is present, otherwise on spaces: "a,b c" gives "a"
        // and "b c", and "a b" gives "a" and "b".
        if (tags.contains(",")){
            words = tags.split(",");
        }else {
            words = tags.split(" ");
        }

        for (int i=0;i<words.length;i++){
            View view = LayoutInflater.from(this).inflate(R.layout.group_tags,null,false);
            ((TextView)view.findViewById(R.id.tv_tag)).setText(words[i]);
            group_tag.addView(view,params);
        }
    }

    /**
     * After the user grants both permissions, EasyPermissions calls this method again through the
     * annotation, so the share pop opens without a second tap; this is why onPermissionsGranted is
     * empty.
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions(){
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this,perms)){
            showShareKcPop();
        }else {
            EasyPermissions.requestPermissions(this,"分享功能需要用到读写权限",WRITE_READ_PHOTO,perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls the granted or denied callbacks and
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Tells the user why sharing did not open.
        showToast("您已拒绝访问相册的相关权限");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
