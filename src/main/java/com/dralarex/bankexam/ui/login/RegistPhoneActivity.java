/*
 * Phone registration screen that collects a phone number, an SMS code and consent, then posts
 * mobile and code to REGISTER_LOGIN, closing itself on code 200. The SMS code comes from two
 * chained popups. tv_get_code checks the phone, ShowImgAuthCodePop returns a key and image code,
 * and 400 ms later InputAuthCodePop (type "reg") produces the code and writes it into et_code.
 * Each popup's helper and window are held in paired fields so that the back key can dismiss
 * whichever is showing, image popup first, before the activity closes.
 */
package com.dralarex.bankexam.ui.login;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.entity.RegiestLoginBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.pop.InputAuthCodePop;
import com.dralarex.bankexam.view.pop.ShowImgAuthCodePop;

public class RegistPhoneActivity extends BaseTitleActivity {

    private TextView tv_fw, tv_ys,tv_login, tv_regist, tv_get_code;

    private EditText et_code, et_phone;

    private ImageView img_select;

    /**
     * Each popup helper is paired with the PopupWindow its showPop returned; both are nulled
     * together when back dismisses it.
     */
    private ShowImgAuthCodePop showImgAuthCodePop;
    private PopupWindow popShowImgAuthCode;
    private InputAuthCodePop inputAuthCodePop;
    private PopupWindow popInputAuthCode;

    @Override
    protected int getViewId() {
        return R.layout.activity_regist_phone;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        tv_fw = findViewById(R.id.tv_fw);
        tv_ys = findViewById(R.id.tv_ys);
        tv_login = findViewById(R.id.tv_login);
        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);
        tv_regist = findViewById(R.id.tv_regist);
        img_select = findViewById(R.id.img_select);
        // A false tag lets the consent casts below unbox safely before the user touches the
        // toggle.
        img_select.setTag(false);
        tv_get_code = findViewById(R.id.tv_get_code);
    }

    @Override
    protected void click() {
        //返回登录
        tv_login.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Closing this screen returns to whatever login screen started it.
                finishSelf();
            }
        });
        //隐私政策
        tv_ys.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(RegistPhoneActivity.this,"隐私政策","http://www.exam-portal.example/v3/m/privacy.html",true);
            }
        });
        //服务协议
        tv_fw.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(RegistPhoneActivity.this,"服务协议","http://www.exam-portal.example/v3/m/user-agreement.html",true);
            }
        });
        //获得验证码
        tv_get_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The phone is validated before any popup opens, because the number is read again
                // when the SMS popup is built.
                if(!Apputils.isPhone(et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请先输入正确的手机号");
                }else{
                    showImgAuthCodePop();
                }
            }
        });
        //选择
        img_select.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Same toggle as the login screen: the old tag value picks the icon, e.g. true
                // switches to false and shows img_circle_no.
                boolean selected = (Boolean) img_select.getTag();
                img_select.setTag(!selected);
                img_select.setImageResource(selected?R.mipmap.img_circle_no:R.mipmap.img_circle_select);
            }
        });
        //注册
        tv_regist.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Phone format, non-empty code and consent are checked in that order; the first
                // failure is toasted and register is not called.
                if(!Apputils.isPhone(et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请先输入正确的手机号");
                }else if(Apputils.isEmpty(et_code.getText().toString().trim())){
                    ToastUtils.showShort("请输入验证码");
                }else if(!(Boolean)img_select.getTag()){
                    ToastUtils.showShort("请先阅读并同意服务协议和隐私政策");
                }else{
                    //注册
                    register();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果点击了返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The image-code popup is tested first, so if both popups are somehow showing, one
            // back press closes only that one.
            if(showImgAuthCodePop != null && popShowImgAuthCode != null && popShowImgAuthCode.isShowing()){
                //如果显示了图形验证码弹窗，先关闭小弹窗
                showImgAuthCodePop.dismissPop();
                popShowImgAuthCode = null;
                showImgAuthCodePop = null;
                //消耗掉一次点击校验
                return true;
            }
            // Second back-press stage: closes the SMS-code popup, again consuming the event.
            if(inputAuthCodePop != null && popInputAuthCode != null && popInputAuthCode.isShowing()){
                //如果显示了输入验证码弹窗，先关闭小弹窗
                inputAuthCodePop.dismissPop();
                popInputAuthCode = null;
                inputAuthCodePop = null;
                //消耗掉一次点击校验
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //显示图形验证码输入框
    private void showImgAuthCodePop(){
        showImgAuthCodePop = new ShowImgAuthCodePop(RegistPhoneActivity.this);
        // The callback receives the key and image code from the image popup and forwards them to
        // the SMS popup together with the current phone.
        popShowImgAuthCode = showImgAuthCodePop.showPop((key, imgCode) -> {
            //延迟弹出短信验证码弹窗
            tv_get_code.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The phone is re-read at this moment, so any edit made while the image popup
                    // was open is what gets sent.
                    showInputAuthCodePop(et_phone.getText().toString().trim(),key, imgCode);
                }
            },400);
        });
    }

    //显示输入短信验证码弹窗
    private void showInputAuthCodePop(String phone, String key,String imgCode){
        inputAuthCodePop = new InputAuthCodePop(RegistPhoneActivity.this);
        // "reg" is passed as the code type for this request, alongside the phone, key and image
        // code.
        popInputAuthCode = inputAuthCodePop.showPop(phone,key,imgCode,"reg",new InputAuthCodePop.ClickCallback() {
            @Override
            public void backCode(String code) {
                // The received code fills et_code, so the user still has to tap register; the
                // button text changes to "重新获取" to allow another request.
                et_code.setText(code);
                //输入成功
                tv_get_code.setText("重新获取");
            }
        });
    }

    //注册
    private void register(){
        // Posts the phone and code; tag(this) ties the request to this activity so it can be
        // cancelled by tag.
        OkGo.<ResponseDataModel<RegiestLoginBean>>post(HttpAddress.REGISTER_LOGIN)
                .tag(this)
                .params("mobile",et_phone.getText().toString().trim())
                .params("code",et_code.getText().toString().trim())
                .params("appId","YOUR_APP_ID")
                .execute(new DialogCallback<ResponseDataModel<RegiestLoginBean>>(RegistPhoneActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<RegiestLoginBean>> response) {
                        // Code 200 only toasts success and closes the screen; no session is stored
                        // here, so the user must still log in afterwards.
                        if(response.body() != null && response.body().code == 200){
                            ToastUtils.showShort("注册成功");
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

}
