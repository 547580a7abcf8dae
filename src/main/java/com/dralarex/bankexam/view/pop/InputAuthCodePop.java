/*
 * Shows a popup for entering a four-character SMS verification code. showPop requests a code at
 * once, starts a 60-second countdown on the resend label and watches the input; when four
 * characters are typed it closes itself and hands the code to ClickCallback.backCode. Timer ticks
 * run on the Timer thread but post their work to tv_num, so num, timer and the label change on the
 * UI thread. The dismiss listener restores the host alpha and stops the countdown whichever way
 * the popup closes.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.MyTextWatch;
import com.dralarex.bankexam.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class InputAuthCodePop {

    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;

    /**
     * Serves both as the countdown display and as the resend button; its text is the state the
     * resend check reads.
     */
    private TextView tv_num;
    /**
     * Seconds left in the countdown; it goes back to 60 when it reaches 0 so the next countdown
     * starts full.
     */
    private int num = 60;
    /**
     * Non-null only while a countdown is running; both the tick and the close paths set it back to
     * null after cancelling.
     */
    private Timer timer;

    public InputAuthCodePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * phone, imgId, imgValue and type are captured and sent unchanged with the first request and
     * every resend.
     */
    public PopupWindow showPop(String phone, String imgId, String imgValue, String type, ClickCallback clickCallback) {
        Context activity = weakReference.get();
        if (activity != null) {
            popView = LayoutInflater.from(activity).inflate(R.layout.pop_input_auth_code, null, false);
            tv_num = popView.findViewById(R.id.tv_num);
            tv_num.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Resend is allowed only when the label is exactly "重新获取", which the tick sets
                    // when the countdown ends; during the countdown the label carries a "(Ns)"
                    // suffix, so the tap only shows a toast.
                    if (tv_num.getText().toString().trim().equals("重新获取")) {
                        getCode(phone, imgId, imgValue, type);
                        startTimer();
                    } else {
                        ToastUtils.showShort("请稍后再获取验证码");
                    }
                }
            });
            TextView tv_phone = popView.findViewById(R.id.tv_phone);
            tv_phone.setText("验证码已发送至 " + phone);

            // The first code is requested as soon as the popup is built, without a tap, and the
            // countdown starts with it.
            getCode(phone, imgId, imgValue, type);
            startTimer();

            EditText et_input_code = popView.findViewById(R.id.et_input_code);
            et_input_code.addTextChangedListener(new MyTextWatch() {
                @Override
                public void textChange(String content) {
                    String code = et_input_code.getText().toString().trim();
                    // Fires only at exactly four trimmed characters, e.g. on typing the 4 of
                    // "1234"; the popup is closed first, which stops the timer, then the code is
                    // handed on.
                    if (code.length() == 4 && clickCallback != null) {
                        dismissPop();
                        clickCallback.backCode(code);
                    }
                }
            });

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.img_close).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Focusable and outside-touchable, so taps outside and the back key close the popup,
            // and the dismiss listener handles cleanup for those cases too.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(activity);
            // Set after showing. Every dismissal, including outside taps and back, restores the
            // window alpha and stops the countdown through it.
            popWindow.setOnDismissListener(() -> {
                backNormalPopBg();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            });
        }
        return popWindow;
    }

    /**
     * 获取验证码
     */
    private void getCode(String phone, String imgId, String imgValue, String type) {
        // Tagged with this instance in OkGo; the weakly held Context is cast to Activity for
        // DialogCallback, so the Context must be an Activity.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.GET_CODE)
                .tag(this)
                .params("imgId", imgId)
                .params("imgValue", imgValue)
                .params("mobile", phone)
                .params("type", type)
                .params("appId", "YOUR_APP_ID")
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(((Activity) weakReference.get())) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // A null body or any code other than 200 counts as failure; the first
                        // server message, if there is one, goes to toastApiError, otherwise null
                        // is passed.
                        if (response.body() == null || response.body().code != 200) {
                            String error_msg = null;
                            if (response.body() != null && response.body().messages.size() > 0) {
                                error_msg = response.body().messages.get(0).message;
                            }
                            Apputils.toastApiError(error_msg);
                            return;
                        }
                        ToastUtils.showShort("验证码发送成功");
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // Transport or parse errors show the generic API error with no message.
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * First tick after 1000 ms, then every 1000 ms; e.g. num 60 shows "重新获取(59s)" on the first
     * tick and, sixty ticks later, plain "重新获取" with num reset to 60.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tv_num != null) {
                    // Posting to the view moves the counter change and the cancel onto the UI
                    // thread, so they do not race with dismissPop or the dismiss listener.
                    tv_num.post(() -> {
                        num--;
                        String content;
                        if (num == 0) {
                            num = 60;
                            timer.cancel();
                            timer = null;
                            content = "重新获取";
                        } else {
                            content = "重新获取" + "(" + num + "s)";
                        }
                        tv_num.setText(content);
                    });
                }
            }
        }, 1000, 1000);
    }


    public void showPopBlackBg(Context baseActivity) {
        if (baseActivity != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Sets the host window alpha back to 1; called from the dismiss listener rather than from
     * dismissPop.
     */
    public void backNormalPopBg() {
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            final Activity activity = (Activity) baseActivity;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void changePopBlackBg(float alpha) {
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            final Activity activity = (Activity) baseActivity;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Cancels the timer before closing so no tick runs after dismissal; the alpha is restored by
     * the dismiss listener that dismiss() triggers. popWindow must already exist.
     */
    public void dismissPop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * backCode receives the trimmed four-character code.
     */
    public interface ClickCallback {
        void backCode(String code);
    }
}
