/*
 * Finishes a Weixin-token login by binding a phone number. The token arrives as an intent extra.
 * After the phone is validated, an image-captcha popup opens, then a popup for the SMS code, which
 * writes the code into et_code. Submit posts the token, phone and code to WX_LOGIN. On success it
 * stores the session through UserUtils, opens MainActivity and finishes the login screens. The
 * back key closes whichever popup is open before it leaves the screen.
 */
package com.dralarex.bankexam.ui.login;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BindPhoneBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.stack.AppManager;
import com.dralarex.bankexam.view.pop.InputAuthCodePop;
import com.dralarex.bankexam.view.pop.ShowImgAuthCodePop;

public class BindPhoneActivity extends BaseTitleActivity {
    /**
     * Set from the launching intent in initView and sent unchanged with the login request.
     */
    private String token = "";
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_submit;

    /**
     * Each popup is kept as a pair: the helper object and the PopupWindow its showPop returns.
     * onKeyDown checks both and clears both when it closes one.
     */
    private PopupWindow popShowImgAuthCode;
    private ShowImgAuthCodePop showImgAuthCodePop;
    private PopupWindow popInputAuthCode;
    private InputAuthCodePop inputAuthCodePop;

    @Override
    protected int getViewId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Reads the token that the launching screen passed under the key "token".
        token = getIntent().getExtras().getString("token");

        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void click() {
        tv_get_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The phone is checked before the captcha flow because it is passed on to the code
                // popup.
                if (!Apputils.isPhone(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请先输入正确的手机号");
                    return;
                }
                showImgAuthCodePop();
            }
        });
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Submit needs a valid phone and a non-empty code. The code popup usually fills
                // the code in, but it can also be typed by hand.
                if (!Apputils.isPhone(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请先输入正确的手机号");
                    return;
                }
                if (Apputils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                login();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key down events are handled here. The captcha popup is checked first, then the
        // code popup. Each press closes one popup and consumes the event, so the default back
        // action runs only when neither is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (showImgAuthCodePop != null && popShowImgAuthCode != null && popShowImgAuthCode.isShowing()) {
                showImgAuthCodePop.dismissPop();
                popShowImgAuthCode = null;
                showImgAuthCodePop = null;
                return true;
            }
            if (inputAuthCodePop != null && popInputAuthCode != null && popInputAuthCode.isShowing()) {
                inputAuthCodePop.dismissPop();
                popInputAuthCode = null;
                inputAuthCodePop = null;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void login() {
        // Sends the token with type "weixin", plus the phone and code trimmed the same way as when
        // they were validated.
        OkGo.<ResponseDataModel<BindPhoneBean>>post(HttpAddress.WX_LOGIN)
                .tag(this)
                .params("token", token)
                .params("type", "weixin")
                .params("mobile", et_phone.getText().toString().trim())
                .params("code", et_code.getText().toString().trim())
                .params("appId", "YOUR_APP_ID")
                .execute(new DialogCallback<ResponseDataModel<BindPhoneBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BindPhoneBean>> response) {
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        ToastUtils.showShort("登录成功");
                        // Stores the session key, nickname and user id from the reply before
                        // switching to MainActivity.
                        UserUtils.loginSuccess(BindPhoneActivity.this, response.body().data.response.sessionKey, response.body().data.response.nickName, response.body().data.response.userId);
                        Apputils.changeAct(BindPhoneActivity.this, MainActivity.class);
                        // The code and password login screens are finished through AppManager
                        // together with this one, after MainActivity is started.
                        AppManager.getAppManager().finishActivity(CodeLoginActivity.class);
                        AppManager.getAppManager().finishActivity(PassWordLoginActivity.class);
                        finishSelf();
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BindPhoneBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    //弹出显示图形验证码的pop
    private void showImgAuthCodePop() {
        showImgAuthCodePop = new ShowImgAuthCodePop(this);
        popShowImgAuthCode = showImgAuthCodePop.showPop((imgId, imgCode) -> {
            // The code popup opens 400 ms after the captcha is answered, posted on tv_get_code.
            // The phone is read again at that moment.
            tv_get_code.postDelayed(() -> {
                showInputAuthCodePop(et_phone.getText().toString().trim(), imgId, imgCode);
            }, 400);
        });
    }

    //弹出输入验证码的pop
    private void showInputAuthCodePop(String phone, String imgCodeId, String imgCode) {
        inputAuthCodePop = new InputAuthCodePop(this);
        // Passes the phone, captcha id and captcha answer with "unionLogin". The callback fills
        // et_code with the received code and relabels the get-code button as retry.
        popInputAuthCode = inputAuthCodePop.showPop(phone, imgCodeId, imgCode, "unionLogin", code -> {
            et_code.setText(code);
            tv_get_code.setText("重新获取");
        });
    }

}
