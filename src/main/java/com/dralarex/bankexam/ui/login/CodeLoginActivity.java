/*
 * Logs a user in by phone number and SMS code, or through WeChat authorisation. The get-code
 * button checks the phone and opens an image-captcha popup. Its result opens an SMS-code popup
 * after 400 ms, and that popup writes the code into et_code. The login button checks phone, code
 * and the consent tag, then posts to HttpAddress.LOGIN and on success stores the session and opens
 * MainActivity. For WeChat, AwardWxUtils starts authorisation, and a sticky WxAuthBean event
 * carries the returned code to getAppOpenId; thridLogin then either sends the user to
 * BindPhoneActivity or logs them in. The popup fields are shared with onKeyDown so the back key
 * can close an open popup.
 */
package com.dralarex.bankexam.ui.login;

import android.os.Bundle;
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
import com.dralarex.bankexam.view.pop.InputAuthCodePop;
import com.dralarex.bankexam.view.pop.ShowImgAuthCodePop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码登录
 */
public class CodeLoginActivity extends BaseTranActivity {

    private EditText et_phone,et_code;
    private TextView tv_fw,tv_ys,tv_get_code,tv_password_login,tv_login,tv_regist;
    private ImageView img_select,img_wx_login;
    /**
     * Handles returned by showPop, kept beside their popup objects so onKeyDown can ask whether a
     * popup is still showing and dismiss it through the popup object.
     */
    private PopupWindow popShowImgAuthCode,popInputAuthCode;
    private InputAuthCodePop inputAuthCodePop;
    private ShowImgAuthCodePop showImgAuthCodePop;

    @Override
    protected int getViewId() {
        return R.layout.activity_login_home;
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
        // Registering here lets the sticky WxAuthBean subscriber receive the most recent posted
        // event as soon as registration happens, even if it was posted while this screen was not
        // yet registered.
        EventBus.getDefault().register(this);
        et_phone=findViewById(R.id.et_phone);
        et_code=findViewById(R.id.et_code);
        tv_fw=findViewById(R.id.tv_fw);
        tv_ys=findViewById(R.id.tv_ys);
        tv_login=findViewById(R.id.tv_login);
        tv_regist=findViewById(R.id.tv_regist);
        img_select=findViewById(R.id.img_select);
        // The tag holds the consent state as a Boolean; it is set before click() installs
        // listeners, so the (boolean) casts there always find a value, and it starts false so
        // login and WeChat login are refused until the box is tapped.
        img_select.setTag(false);
        tv_get_code=findViewById(R.id.tv_get_code);
        img_wx_login=findViewById(R.id.img_wx_login);
        tv_password_login=findViewById(R.id.tv_password_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so this activity stops receiving WxAuthBean
        // events once destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void click() {
        tv_get_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The captcha popup is only opened for a phone that passes Apputils.isPhone,
                // because the SMS popup later reuses this phone text.
                if (!Apputils.isPhone(et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请先输入正确的手机号");
                }else{//展示图片验证码弹窗
                    showImgAuthCodePop();
                }
            }
        });
        tv_password_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null,PassWordLoginActivity.class);
            }
        });
        tv_regist.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null,RegistPhoneActivity.class);
            }
        });
        tv_ys.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(CodeLoginActivity.this,"隐私政策","http://app.example/v3/m/privacy.html",true);
            }
        });
        tv_fw.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(CodeLoginActivity.this,"服务协议","http://app.example/v3/m/user-agreement.html",true);
            }
        });
        img_select.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Toggles consent: with the tag false, the tag becomes true and the icon switches
                // to img_circle_select; a second tap reverses both.
                boolean isSelect= (boolean) img_select.getTag();
                img_select.setTag(!isSelect);
                img_select.setImageResource(isSelect?R.mipmap.img_circle_no:R.mipmap.img_circle_select);
            }
        });

        tv_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Checks run in order and the first failure shows its toast and stops: phone
                // format, then non-empty code, then consent.
                if (!Apputils.isPhone(et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请先输入正确的手机号");
                }else if (Apputils.isEmpty(et_code.getText().toString().trim())){
                    ToastUtils.showShort("请输入验证码");
                }else if (!(boolean) img_select.getTag()){
                    ToastUtils.showShort("请先阅读并同意服务协议和隐私政策");
                }else{
                    // Consent is persisted under "hasAggree" and MyApp.initUmeng(true) is called
                    // before any login request is sent.
                    SpSaveUtil.putBoolean(CodeLoginActivity.this, "hasAggree", true);
                    MyApp.initUmeng(true);
                    login();
                }
            }
        });

        img_wx_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // WeChat login needs only the consent tag; no phone or code is checked on this
                // path.
                if (!(boolean) img_select.getTag()){
                    ToastUtils.showShort("请先阅读并同意服务协议和隐私政策");
                }else{
                    SpSaveUtil.putBoolean(CodeLoginActivity.this, "hasAggree", true);
                    MyApp.initUmeng(true);

                    AwardWxUtils.getInstance().wxAuth(CodeLoginActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled here; key-up and other keys go straight to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {

            // The captcha popup is checked first, then the SMS popup; whichever is showing is
            // dismissed, its references are cleared so later checks fall through, and true
            // consumes the event so the activity stays open.
            if (showImgAuthCodePop!=null&&popShowImgAuthCode!=null&&popShowImgAuthCode.isShowing()){
                showImgAuthCodePop.dismissPop();
                popShowImgAuthCode=null;
                showImgAuthCodePop=null;
                return true;
            }

            if (inputAuthCodePop!=null&&popInputAuthCode!=null&&popInputAuthCode.isShowing()){
                inputAuthCodePop.dismissPop();
                popInputAuthCode=null;
                inputAuthCodePop=null;
                return true;
            }

            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    //授权成功
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCallEvent(WxAuthBean bean) {
         // A null bean or empty code is ignored, so no token exchange is attempted.
         if (bean!=null&&!Apputils.isEmpty(bean.code)){
                getAppOpenId(bean.code);
          }
    }

    private void login(){
        // Sends the trimmed phone and code plus the appId; tag(this) associates the request with
        // this activity in OkGo.
        OkGo.<ResponseDataModel<RegiestLoginBean>>post(HttpAddress.LOGIN).tag(this)
                .params("mobile",et_phone.getText().toString().trim())
                .params("code",et_code.getText().toString().trim())
                .params("appId","YOUR_APP_ID")
                .execute(new DialogCallback<ResponseDataModel<RegiestLoginBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<RegiestLoginBean>> response) {
                        // A null body or any code other than 200 counts as failure: the first
                        // server message is toasted if the list is non-empty, otherwise null is
                        // passed so toastApiError shows its default text.
                        if ((response.body()==null||response.body().code!=200)){
                            Apputils.toastApiError(response.body()!=null&&response.body().messages.size()>0?response.body().messages.get(0).message:null);
                            return;
                        }
                        //登录成功
                        ToastUtils.showShort("登录成功");
                        //存登录状态等用户数据
                        UserUtils.loginSuccess(CodeLoginActivity.this,
                                response.body().data.response.sessionKey,response.body().data.response.nickName,
                                response.body().data.response.userId);
                        // The session is saved before MainActivity opens, and this screen then
                        // finishes so back does not return to it.
                        Apputils.changeAct(CodeLoginActivity.this, MainActivity.class);
                        finishSelf();
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<RegiestLoginBean>> response) {
                        // Transport or parse failures show the default API error with no server
                        // message.
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void getAppOpenId(String code){
        // Exchanges the WeChat authorisation code with a GET to HttpAddress.WX_ACCESS_TOKEN; the
        // raw string body is parsed with Gson into GetOpenIdBean.
        OkGo.<String>get(HttpAddress.WX_ACCESS_TOKEN + "?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code").tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        GetOpenIdBean bean=new Gson().fromJson(response.body(),GetOpenIdBean.class);
                        // When the reply has no openid nothing further happens and no message is
                        // shown.
                        if (bean!=null&&!Apputils.isEmpty(bean.openid)){
                            thridLogin(bean.openid);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void thridLogin(String openid){
        // The openid is sent under the "token" parameter with type "weixin"; the same value is
        // later handed to BindPhoneActivity.
        OkGo.<ResponseDataModel<WxAuthApiBean>>post(HttpAddress.WX_AUTH).tag(this)
                .params("token",openid)
                .params("type","weixin")
                .execute(new DialogCallback<ResponseDataModel<WxAuthApiBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<WxAuthApiBean>> response) {
                        // Same failure rule as in login: non-200 or null body shows the first
                        // server message or the default text.
                        if ((response.body()==null||response.body().code!=200)){
                            Apputils.toastApiError(response.body()!=null&&response.body().messages.size()>0?response.body().messages.get(0).message:null);
                            return;
                        }
                        //读取是否需要绑定手机号字段 true绑定手机号  false登录
                        if (response.body().data.response.needBindMobile){
                            Bundle bundle=new Bundle();
                            bundle.putString("token",openid);
                            changeAct(bundle,BindPhoneActivity.class);
                        }else{//登录
                            ToastUtils.showShort("登录成功");
                            //存登录状态等用户数据
                            UserUtils.loginSuccess(CodeLoginActivity.this,
                                    response.body().data.response.sessionKey,response.body().data.response.nickName,
                                    response.body().data.response.userId);
                            Apputils.changeAct(CodeLoginActivity.this, MainActivity.class);
                            finishSelf();
                            // After a WeChat login, any open PassWordLoginActivity is also closed
                            // through AppManager, so neither login screen remains in the back
                            // stack.
                            AppManager.getAppManager().finishActivity(PassWordLoginActivity.class);
                        }
                    }
                    @Override
                    public void onError(Response<ResponseDataModel<WxAuthApiBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void showImgAuthCodePop(){
        // A new popup object is created on every tap, replacing the references that onKeyDown
        // inspects.
        showImgAuthCodePop=new ShowImgAuthCodePop(this);
        popShowImgAuthCode=showImgAuthCodePop.showPop((timeStap, imgAuthCode) -> {
            //展示手机验证码弹窗
            tv_get_code.postDelayed(()->{
                showInputAuthCodePop(et_phone.getText().toString().trim(),timeStap,imgAuthCode);
            },400);
        });
    }

    private void showInputAuthCodePop(String phone, String timeStap, String imgAuthCode){
        inputAuthCodePop=new InputAuthCodePop(this);
        // Passes the phone, captcha timestamp and captcha text with the purpose "login"; the
        // popup's backCode callback fills the code field and relabels the get-code button with the
        // retry text.
        popInputAuthCode=inputAuthCodePop.showPop(phone,timeStap,imgAuthCode,"login", new InputAuthCodePop.ClickCallback() {
            @Override
            public void backCode(String code) {
                et_code.setText(code);
                tv_get_code.setText("重新获取");
            }
        });
    }
}
