/*
 * Lets a user reset their password by proving control of a phone number. On creation it asks the
 * server for the account's mobile number and fills the phone field with it. Tapping the get-code
 * label opens an image-captcha popup; when the captcha is passed, an SMS code request is sent and
 * a 60-second countdown starts, and the label text doubles as the state that blocks repeat
 * requests. Submitting checks the phone, code and matching passwords before posting the reset, and
 * the screen closes on a 200 reply. The back key closes an open popup first, and onDestroy cancels
 * the countdown timer.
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
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.MyInfoBean;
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

public class FixPasswordActivity extends BaseTitleActivity {

    private EditText et_code, et_phone, et_new_password, et_new_password_true;
    private TextView tv_get_code, tv_fix_password;
    private ImageView img_look_pass, img_re_look_pass;

    /**
     * Drives the countdown; num holds the seconds left and goes back to 60 when it reaches zero,
     * so the next countdown starts from a full minute.
     */
    private Timer timer;
    private int num = 60;

    /**
     * Popup handles kept so the back key can dismiss a showing popup; they are set to null once it
     * is dismissed that way.
     */
    private PopupWindow popShowImgAuthCode, popInputAuthCode;
    private ShowImgAuthCodePop showImgAuthCodePop;
    private InputAuthCodePop inputAuthCodePop;


    @Override
    protected int getViewId() {
        return R.layout.activity_fix_password;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView() {
        et_code = findViewById(R.id.et_code);
        et_phone = findViewById(R.id.et_phone);
        tv_get_code = findViewById(R.id.tv_get_code);

        img_look_pass = findViewById(R.id.img_look_pass);
        // The tag holds a Boolean visibility flag, false meaning the password is hidden; the click
        // handlers cast it without a null check, so it has to be set here before any click.
        img_look_pass.setTag(false);
        img_re_look_pass = findViewById(R.id.img_re_look_pass);
        img_re_look_pass.setTag(false);
        et_new_password = findViewById(R.id.et_new_password);

        tv_fix_password = findViewById(R.id.tv_fix_password);
        et_new_password_true = findViewById(R.id.et_new_password_true);

        // Runs after all views are bound, so et_phone already exists when the response fills it.
        getPhone();
    }

    @Override
    protected void click() {
        tv_get_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The phone number is checked before the captcha popup opens, because the captcha
                // result is used at once to request a code for that number.
                if (!Apputils.isPhone(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请先输入正确的手机号");
                    return;
                }
                // The label acts as a lock: only the idle texts "获取验证码" and "重新获取" open the
                // captcha. During a countdown the label reads like "重新获取(42s)", matches neither,
                // and the click is refused.
                if (tv_get_code.getText().toString().trim().equals("重新获取") || tv_get_code.getText().toString().trim().equals("获取验证码")) {
                    showImgAuthCodePop();
                } else {
                    ToastUtils.showShort("请稍后再获取验证码");
                }
            }
        });

        img_look_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before it is flipped, so true means the text is visible now and
                // this click hides it. Example: first click reads false, stores true, shows
                // img_password_ok and switches to visible-password input.
                boolean lookOk = (boolean) img_look_pass.getTag();
                img_look_pass.setTag(!lookOk);
                img_look_pass.setImageResource(lookOk ? R.mipmap.img_password_no : R.mipmap.img_password_ok);
                if (!lookOk) {
                    et_new_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor after the last character once the input type changes; empty text
                // is skipped.
                if (et_new_password.getText().toString().length() > 0) {
                    et_new_password.setSelection(et_new_password.getText().toString().length());
                }
            }
        });
        // Same toggle as above, for the confirmation field with its own flag.
        img_re_look_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean lookOk = (boolean) img_re_look_pass.getTag();
                img_re_look_pass.setTag(!lookOk);
                img_re_look_pass.setImageResource(lookOk ? R.mipmap.img_password_no : R.mipmap.img_password_ok);
                if (!lookOk) {
                    et_new_password_true.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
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
                // Checks run in order and stop at the first failure with a toast. Both passwords
                // are trimmed before they are compared, so extra spaces at either end do not
                // count, and the trimmed value is what gets sent.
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
                if (!et_new_password.getText().toString().trim().equals(et_new_password_true.getText().toString().trim())) {
                    ToastUtils.showShort("请确保两次输入的密码相同");
                    return;
                }
                fixPassWord();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is handled here; other keys and actions go straight to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The captcha popup is checked first; its references are set to null so later checks
            // treat it as gone, and returning true consumes the key so the activity stays open.
            if (showImgAuthCodePop != null && popShowImgAuthCode != null && popShowImgAuthCode.isShowing()) {
                showImgAuthCodePop.dismissPop();
                popShowImgAuthCode = null;
                showImgAuthCodePop = null;
                return true;
            } else if (inputAuthCodePop != null && popInputAuthCode != null && popInputAuthCode.isShowing()) {
                inputAuthCodePop.dismissPop();
                popInputAuthCode = null;
                inputAuthCodePop = null;
                return true;
            }
            // No popup is showing, so back behaves normally.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from posting label updates after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取手机号
     */
    public void getPhone() {
        OkGo.<ResponseDataModel<MyInfoBean>>post(HttpAddress.GET_MY_INFO)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new JsonCallback<ResponseDataModel<MyInfoBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {
                        // Success needs both a body and code 200; the mobile number is then read
                        // from data.response with no further null checks.
                        if (response.body() != null && response.body().code == 200) {
                            et_phone.setText(response.body().data.response.mobile);
                        } else {
                            // Shows the first server message if there is one; otherwise null is
                            // passed and toastApiError chooses the text.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyInfoBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * 重置密码
     */
    private void fixPassWord() {
        // Sends the trimmed phone, code and new password; DialogCallback is given this activity,
        // while the other requests use a plain JsonCallback.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.RE_SET_PASSWORD)
                .tag(this)
                .params("mobile", et_phone.getText().toString().trim())
                .params("code", et_code.getText().toString().trim())
                .params("appId", "YOUR_APP_ID")
                .params("password", et_new_password.getText().toString().trim())
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("重置成功");
                            // The screen closes only after the server confirms the reset.
                            finishSelf();
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    /**
     * 获取验证码
     */
    private void getCode(String phone, String imgId, String imgValue, String type) {
        // Sends the captcha id and the value the user typed together with the phone; the type
        // string comes from the caller, which passes "findPwd" on this screen.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.GET_CODE)
                .tag(this)
                .params("imgId", imgId)
                .params("imgValue", imgValue)
                .params("mobile", phone)
                .params("type", type)
                .params("appId", "YOUR_APP_ID")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("验证码发送成功");
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


    private void showImgAuthCodePop(){
        showImgAuthCodePop = new ShowImgAuthCodePop(this);
        // The code request and the countdown start together in checkOk, so the countdown runs
        // whether or not the request later succeeds.
        popShowImgAuthCode = showImgAuthCodePop.showPop(new ShowImgAuthCodePop.ClickCallback() {
            @Override
            public void checkOk(String imgId, String imgValue) {
                getCode(et_phone.getText().toString().trim(),imgId,imgValue,"findPwd");
                startTimer();
            }
        });
    }

    private void startTimer() {
        // A new Timer is created on each call; its first tick comes after one second and then
        // every second. TimerTask runs off the main thread, so the label is changed through post.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tv_get_code != null) {
                    tv_get_code.post(() -> {
                        // num is changed inside the posted block on the main thread. Example: the
                        // first tick takes 60 to 59 and shows "重新获取(59s)"; the sixtieth tick
                        // reaches 0, resets num to 60, cancels the timer and shows "重新获取", which
                        // lets the get-code click through again.
                        num--;
                        String timeString;
                        if (num == 0) {
                            num = 60;
                            timer.cancel();
                            timer = null;
                            timeString = "重新获取";
                        } else {
                            timeString = "重新获取(" + num + "s)";
                        }
                        tv_get_code.setText(timeString);
                    });
                }
            }
        }, 1000, 1000);
    }

    /**
     * Builds the popup for entering a code with the phone and captcha values. Its callback writes
     * the returned code into et_code and resets the label to "重新获取", which unlocks the get-code
     * click.
     */
    private void showInputAuthCodePop(String phone,String imgId,String imgValue){
        inputAuthCodePop = new InputAuthCodePop(this);
        popInputAuthCode = inputAuthCodePop.showPop(phone,imgId,imgValue,"findPwd", new InputAuthCodePop.ClickCallback() {
            @Override
            public void backCode(String result) {
                et_code.setText(result);
                tv_get_code.setText("重新获取");
            }
        });
    }
}
