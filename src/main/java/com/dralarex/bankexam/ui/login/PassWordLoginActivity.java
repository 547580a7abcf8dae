/*
 * Password login screen, offering two ways to sign in. The first checks the phone, password and
 * consent toggle, posts the credentials, and on code 200 stores the session with
 * UserUtils.loginSuccess and opens MainActivity. The second starts with AwardWxUtils.wxAuth; the
 * resulting WxAuthBean arrives as a sticky EventBus event, getAppOpenId exchanges its code for an
 * openid, and thridLogin posts that openid to either finish login or hand off to
 * BindPhoneActivity. A consent popup is shown at most once per activity instance after the window
 * gains focus, and the back key closes it before the screen itself.
 */
package com.dralarex.bankexam.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTranActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.GetOpenIdBean;
import com.dralarex.bankexam.entity.RegiestLoginBean;
import com.dralarex.bankexam.entity.WxAuthApiBean;
import com.dralarex.bankexam.entity.WxAuthBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.AwardWxUtils;
import com.dralarex.bankexam.utils.SpSaveUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.stack.AppManager;
import com.dralarex.bankexam.view.pop.ShowYxPop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PassWordLoginActivity extends BaseTranActivity {

    private TextView tv_fw, tv_ys, tv_code_login, tv_forget_pass, tv_login;

    private EditText et_code, et_password;

    /**
     * img_select keeps the consent state as a Boolean in its view tag, which every login path
     * reads before sending anything.
     */
    private ImageView img_wx_login,img_select;

    /**
     * showYxPop and popShowYx are assigned together in the delayed runnable and cleared together
     * on back, so onKeyDown only acts when both exist.
     */
    private ShowYxPop showYxPop;
    private PopupWindow popShowYx;
    /**
     * Once set, this guard stays true for the activity's life, so repeated focus changes never
     * show the popup again.
     */
    private boolean showXy =  false;

    @Override
    protected int getViewId() {
        return R.layout.activity_pass_word_login;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean useBlackBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Registering here, at the start of setup, means a sticky WxAuthBean posted earlier is
        // delivered as soon as this screen subscribes; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        tv_fw = findViewById(R.id.tv_fw);
        tv_ys = findViewById(R.id.tv_ys);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        img_wx_login = findViewById(R.id.img_wx_login);
        img_select = findViewById(R.id.img_select);
        // Starting the tag at false lets the (Boolean) casts in the click handlers unbox without a
        // null check.
        img_select.setTag(false);
        tv_code_login = findViewById(R.id.tv_code_login);
        tv_forget_pass = findViewById(R.id.tv_forget_pass);
        tv_login = findViewById(R.id.tv_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is gained many times (after dialogs, on returning from other screens); showYxPop's
        // own flag limits the work to the first call.
        showYxPop();
    }

    @Override
    protected void click() {
        //隐私政策
        tv_ys.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(PassWordLoginActivity.this,"隐私政策","http://www.exam-portal.example/v3/m/privacy.html",true);
            }
        });
        //服务协议
        tv_fw.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(PassWordLoginActivity.this,"服务协议","http://www.exam-portal.example/v3/m/user-agreement.html",true);
            }
        });
        //验证码登录
        tv_code_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null,CodeLoginActivity.class);
            }
        });
        //忘记密码
        tv_forget_pass.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null,ForgetPassWordActivity.class);
            }
        });
        //选择
        img_select.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Toggles the tag and picks the icon from the old value: false becomes true and
                // shows img_circle_select, true becomes false and shows img_circle_no.
                boolean selected = (Boolean) img_select.getTag();
                img_select.setTag(!selected);
                img_select.setImageResource(selected?R.mipmap.img_circle_no:R.mipmap.img_circle_select);
            }
        });
        //密码登录
        tv_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order (phone format, non-empty password, consent), and only the
                // first failing one is toasted.
                if(!Apputils.isPhone(et_code.getText().toString().trim())){
                    ToastUtils.showShort("请输入正确的手机账号");
                }else if(Apputils.isEmpty(et_password.getText().toString().trim())){
                    ToastUtils.showShort("请输入密码");
                }else if(!(Boolean)img_select.getTag()){
                    ToastUtils.showShort("请先阅读并同意服务协议和隐私政策");
                }else{
                    //保存同意状态并初始化
                    SpSaveUtil.putBoolean(PassWordLoginActivity.this,"hasAggree",true);
                    // Agreement is saved and initUmeng(true) runs before the request is sent,
                    // whether or not the login later succeeds.
                    MyApp.initUmeng(true);
                    //登录
                    passwordLogin();
                }
            }
        });
        //微信登录
        img_wx_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The Wx path checks only consent; no phone or password is needed.
                if(!(Boolean)img_select.getTag()){
                    ToastUtils.showShort("请先阅读并同意服务协议和隐私政策");
                }else{
                    //保存同意状态并初始化
                    SpSaveUtil.putBoolean(PassWordLoginActivity.this,"hasAggree",true);
                    MyApp.initUmeng(true);
                    //登录
                    AwardWxUtils.getInstance().wxAuth(PassWordLoginActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果点击了返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true consumes the back press, so the first press only closes the consent
            // popup and a second press leaves the screen.
            if(showYxPop != null && popShowYx != null && popShowYx.isShowing()){
                //如果显示了隐私小弹窗，先关闭小弹窗
                showYxPop.dismissPop();
                // Dropping both references keeps the guard in onKeyDown from matching a closed
                // popup; showXy stays true, so the popup does not reappear.
                popShowYx = null;
                showYxPop = null;
                //消耗掉一次点击校验
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCallEvent(WxAuthBean bean) {
        //微信登录
        if(bean != null && !Apputils.isEmpty(bean.code)){
            // Only a non-empty code starts the exchange; a null bean or empty code is ignored
            // without feedback.
            getAppOpenId(bean.code);
        }
    }

    //显示隐私协议弹窗
    private void showYxPop(){
        //避免多次弹窗
        if(showXy){
            return;
        }
        showXy = true;
        //判断是否同意过相关隐私政策,没有同意才弹窗
        if(!UserUtils.hasAggreeXy(this)){
            // The popup is posted 500 ms later rather than shown immediately, from inside the
            // focus callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showYxPop = new ShowYxPop(PassWordLoginActivity.this);
                    popShowYx = showYxPop.showPop(new ShowYxPop.ClickCallback() {
                        @Override
                        public void clickTrue(boolean yes) {
                            //点击了同意，保存一下缓存
                            if (yes) {
                                // Only a "yes" result is stored; declining saves nothing, so
                                // hasAggreeXy stays false and the next new instance of this screen
                                // will prompt again.
                                UserUtils.setAggreeXy(PassWordLoginActivity.this);
                            }
                        }
                    });
                }
            },500);
        }
    }

    //获得app的openId
    private void getAppOpenId(String code){
        // The code is appended straight into the query string; tag(this) marks the request with
        // this activity so it can be cancelled by tag.
        OkGo.<String>get(HttpAddress.WX_ACCESS_TOKEN + "?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code")
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        GetOpenIdBean bean = new Gson().fromJson(response.body(), GetOpenIdBean.class);
                        // A missing openid ends the flow without any message.
                        if(bean != null && !Apputils.isEmpty(bean.openid)){
                            thridLogin(bean.openid);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP failure toasts the generic API error, since no server
                        // message is available.
                        Apputils.toastApiError(null);
                    }
                });
    }

    //密码登录
    private void passwordLogin(){
        OkGo.<ResponseDataModel<RegiestLoginBean>>post(HttpAddress.LOGIN_PASSWORD)
                .tag(this)
                .params("mobile",et_code.getText().toString().trim())
                .params("password",et_password.getText().toString().trim())
                .params("appId","YOUR_APP_ID")
                .execute(new DialogCallback<ResponseDataModel<RegiestLoginBean>>(PassWordLoginActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<RegiestLoginBean>> response) {
                        // Only code 200 counts as success; a null body or any other code goes to
                        // the else branch, which shows the first server message or null if there
                        // is none.
                        if(response.body() != null && response.body().code == 200){
                            ToastUtils.showShort("登录成功");
                            UserUtils.loginSuccess(PassWordLoginActivity.this,response.body().data.response.sessionKey,response.body().data.response.nickName,response.body().data.response.userId);
                            Apputils.changeAct(PassWordLoginActivity.this,MainActivity.class);
                            // MainActivity is started before this screen finishes, so the user
                            // never returns to login by pressing back.
                            finishSelf();
                        }else{
                            //接口异常
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<RegiestLoginBean>> response) {
                        //接口异常
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * token is the openid obtained in getAppOpenId, sent with type "weixin".
     */
    private void thridLogin(String token){
        OkGo.<ResponseDataModel<WxAuthApiBean>>post(HttpAddress.WX_AUTH)
                .tag(this)
                .params("token",token)
                .params("type","weixin")
                .execute(new DialogCallback<ResponseDataModel<WxAuthApiBean>>(PassWordLoginActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<WxAuthApiBean>> response) {
                        if(response.body() != null && response.body().code == 200){
                            //如果需要绑定手机号
                            if(response.body().data.response.needBindMobile){
                                Bundle bundle = new Bundle();
                                bundle.putString("token",token);
                                changeAct(bundle,BindPhoneActivity.class);
                            }else{
                                ToastUtils.showShort("登录成功");
                                UserUtils.loginSuccess(PassWordLoginActivity.this,response.body().data.response.sessionKey,response.body().data.response.nickName,response.body().data.response.userId);
                                Apputils.changeAct(PassWordLoginActivity.this,MainActivity.class);
                                //登录成功，关闭验证码页面和登录页面
                                AppManager.getAppManager().finishActivity(CodeLoginActivity.class);
                                finishSelf();
                            }
                        }else{
                            //接口异常
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<WxAuthApiBean>> response) {
                        //接口异常
                        Apputils.toastApiError(null);
                    }
                });
    }
}
