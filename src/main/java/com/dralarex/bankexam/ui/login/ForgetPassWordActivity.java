/*
 * Password-reset screen in which the user enters a phone number, gets an SMS code after passing an
 * image-captcha popup, types the new password twice and submits it. The get-code button opens the
 * captcha popup, whose checkOk callback sends the code request through getCode and starts a
 * 60-second countdown that rewrites the button label. The submit button validates all fields
 * before fixPassWord posts the reset, and a successful reply closes the screen. The popup fields
 * are shared with onKeyDown, so Back closes an open popup before leaving, and onDestroy stops the
 * countdown timer.
 */
package com.dralarex.bankexam.ui.login;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.pop.InputAuthCodePop;
import com.dralarex.bankexam.view.pop.ShowImgAuthCodePop;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassWordActivity extends BaseTitleActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_forget_pass_word;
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
        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);
        tv_get_code = findViewById(R.id.tv_get_code);
        img_look_pass = findViewById(R.id.img_look_pass);
        // The tag holds whether the password is currently shown and starts as false (hidden); the
        // click handlers unbox it with a cast, so it must be set before any click.
        img_look_pass.setTag(false);
        img_re_look_pass = findViewById(R.id.img_re_look_pass);
        img_re_look_pass.setTag(false);
        et_new_password = findViewById(R.id.et_new_password);
        tv_fix_password = findViewById(R.id.tv_fix_password);
        et_new_password_true = findViewById(R.id.et_new_password_true);
    }

    private EditText et_code;
    private EditText et_phone;
    private TextView tv_get_code;
    private ImageView img_look_pass;
    private EditText et_new_password;
    private ImageView img_re_look_pass;
    private TextView tv_fix_password;
    private EditText et_new_password_true;


    @Override
    protected void click() {
        tv_get_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (!Apputils.isPhone(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请先输入正确的手机号");
                    return;
                }
                // The button counts as idle only when its label is one of the two idle texts;
                // during a countdown the label is "重新获取(Ns)", so clicks are refused until the
                // countdown ends.
                if (!tv_get_code.getText().toString().trim().equals("重新获取") && !tv_get_code.getText().toString().trim().equals("获取验证码")) {
                    ToastUtils.showShort("请稍后再获取验证码");
                    return;
                };

                // Only after both checks pass is the image captcha shown; the SMS request is sent
                // later from the popup's callback.
                showImgAuthCodePop();

            }
        });

        img_look_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lookOk is the state before this click. When lookOk is false, the password becomes
                // visible and the "ok" icon is shown.
                boolean lookOk = (boolean) img_look_pass.getTag();
                img_look_pass.setTag(!lookOk);
                img_look_pass.setImageResource(lookOk ? R.mipmap.img_password_no : R.mipmap.img_password_ok);
                if (!lookOk) {//选择状态 显示明文--设置为可见的密码
                    et_new_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {//否则隐藏密码
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // The input-type change is followed by moving the cursor to the end of any
                // existing text so typing continues there.
                if (et_new_password.getText().toString().length() > 0) {
                    et_new_password.setSelection(et_new_password.getText().toString().length());
                }
            }
        });
        // Same toggle as above, applied to the confirmation field with its own tag.
        img_re_look_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean lookOk = (boolean) img_re_look_pass.getTag();
                img_re_look_pass.setTag(!lookOk);
                img_re_look_pass.setImageResource(lookOk ? R.mipmap.img_password_no : R.mipmap.img_password_ok);
                if (!lookOk) {//选择状态 显示明文--设置为可见的密码
                    et_new_password_true.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {//否则隐藏密码
                    et_new_password_true.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (et_new_password_true.getText().toString().length() > 0) {
                    et_new_password_true.setSelection(et_new_password_true.getText().toString().length());
                }
            }
        });
        tv_fix_password.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The checks run in a fixed order and the first failure shows its toast and
                // returns, so only one message appears per tap.
                if (!Apputils.isPhone(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请先输入正确的手机号");
                    return;
                }
                if (Apputils.isEmpty(et_code.getText().toString().trim())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                if (Apputils.isEmpty(et_new_password.getText().toString().trim())) {
                    ToastUtils.showShort("请输入新密码");
                    return;
                }
                if (Apputils.isEmpty(et_new_password_true.getText().toString().trim())) {
                    ToastUtils.showShort("请确认再次输入新密码");
                    return;
                }
                // Both values are compared after trimming, so "abc " and "abc" match; the trimmed
                // first field is what fixPassWord sends.
                if (!et_new_password.getText().toString().trim().equals(et_new_password_true.getText().toString().trim())) {
                    ToastUtils.showShort("请确保两次输入的密码相同");
                    return;
                }
                fixPassWord();

            }
        });

    }

    /**
     * Each popup helper is kept together with the PopupWindow its showPop returned; onKeyDown
     * needs both non-null and showing before it dismisses, and it clears both afterwards.
     */
    private ShowImgAuthCodePop showImgAuthCodePop;
    private PopupWindow popShowImgAuthCode;
    private InputAuthCodePop inputAuthCodePop;
    private PopupWindow popInputAuthCode;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The captcha popup is checked before the input-code popup, and each Back press closes at
        // most one popup and is consumed; with none showing, the default Back handling runs.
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
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the TimerTask from posting further label updates after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private Timer timer;

    private void fixPassWord() {
        // The request carries the trimmed phone, code and new password and is tagged with this
        // activity.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.RE_SET_PASSWORD).tag(this)
                .params("mobile", et_phone.getText().toString().trim())
                .params("code",et_code.getText().toString().trim())
                .params("appId","YOUR_APP_ID")
                .params("password",et_new_password.getText().toString().trim())
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // A null body or any code other than 200 is a failure; the first server
                        // message is shown if the list has one, otherwise null is passed, e.g.
                        // code 400 with an empty list gives toastApiError(null).
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0?response.body().messages.get(0).message:null);
                            return;
                        }
                        ToastUtils.showShort("重置成功");
                        // Only a code-200 reply reaches here and closes the screen.
                        finishSelf();
                    }


                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void getCode(String phone, String imgId, String imgValue, String type) {
        // The captcha id and answer from the image popup are sent with the phone and the request
        // type given by the caller ("findPwd" from this screen).
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.GET_CODE).tag(this)
                .params("imgId", imgId)
                .params("imgValue", imgValue)
                .params("mobile", phone)
                .params("type", type)
                .params("appId","YOUR_APP_ID")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }

                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // Same failure rule as in fixPassWord; on success only a toast is shown,
                        // because the countdown was already started by the caller.
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0?response.body().messages.get(0).message:null);
                            return;
                        }
                        ToastUtils.showShort("验证码发送成功");

                    }
                });

    }
    /**
     * 显示图形验证码弹窗
     */
    private void showImgAuthCodePop() {
        showImgAuthCodePop = new ShowImgAuthCodePop(this);
        popShowImgAuthCode = showImgAuthCodePop.showPop(new ShowImgAuthCodePop.ClickCallback() {
            @Override
            public void checkOk(String imgId, String imgCode) {
                // The countdown starts right after the request is sent, without waiting for its
                // reply, so it also runs when the request fails.
                getCode(et_phone.getText().toString().trim(),imgId,imgCode,"findPwd");
                startTimer();
            }
        });
    }
    /**
     * Seconds left in the countdown; it is reset to 60 when it reaches zero so the next countdown
     * starts full.
     */
    private int num = 60;

    private void startTimer() {
        // Each call replaces the timer field with a new Timer; onDestroy and the zero branch below
        // cancel whichever one the field holds.
        timer = new Timer();
        // The first tick fires after 1000 ms and then every 1000 ms on the Timer's background
        // thread; the label work is posted to the view so that num, timer and the text change only
        // on the UI thread.
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (tv_get_code != null) {
                            tv_get_code.post(() -> {
                                num--;

                                String msg = "";
                                // Trace: ticks 1 to 59 show "重新获取(59s)" down to "重新获取(1s)"; tick
                                // 60 brings num to 0, restores the idle label, resets num and
                                // cancels the timer.
                                if (num == 0) {
                                    msg = "重新获取";
                                    num = 60;
                                    timer.cancel();
                                    timer = null;
                                } else {
                                    msg = "重新获取(" + num + "s)";
                                }
                                tv_get_code.setText(msg);

                            });
                        }
                    }
                },
                1000,
                1000);
    }

    /**
     * 展示输入验证码弹窗
     */
    private void showInputAuthCodePop(String phone, String authCodeId, String authCode) {
        // Opens the code-entry popup with the phone, captcha id and captcha answer for the
        // "findPwd" flow and keeps its PopupWindow so Back can dismiss it.
        inputAuthCodePop = new InputAuthCodePop(this);
        popInputAuthCode = inputAuthCodePop.showPop(phone, authCodeId, authCode, "findPwd", new InputAuthCodePop.ClickCallback() {
            @Override
            public void backCode(String code) {
                et_code.setText(code);
                // Setting the label back to the idle text lets the get-code button accept clicks
                // again.
                tv_get_code.setText("重新获取");
            }

        });
    }
}
