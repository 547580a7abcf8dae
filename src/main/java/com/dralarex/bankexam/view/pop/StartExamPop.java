/*
 * Shows a full-screen confirmation popup before an exam starts, filling in a title and a type and
 * hiding the rl_free block. Two showPop overloads build the same popup: one reads title and
 * zujuanType from an exam row, the other takes the two strings directly. Confirm calls the
 * parameterless callback and then closes. The top area and the close icon only close. The host
 * dims to alpha 0.3 while the popup is shown, and the dismiss listener restores it to 1.0.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.SmartExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class StartExamPop {

    /**
     * Re-read at each use; the alpha methods cast it to Activity.
     */
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;

    public StartExamPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * rowsBean must not be null, since its fields are read straight away. Returns null if the
     * context has been collected.
     */
    public PopupWindow showPop(SmartExamBean.ResponseBean.RowsBean rowsBean, ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_start_exam, null, false);
            ((TextView) popView.findViewById(R.id.tv_title)).setText(rowsBean.title);
            // Hidden in both overloads, so the free-trial row never shows in this popup.
            popView.findViewById(R.id.rl_free).setVisibility(View.GONE);
            ((TextView) popView.findViewById(R.id.tv_type)).setText(rowsBean.zujuanType);

            // Closes without calling back, so the exam does not start.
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


            // With no callback set, confirm does nothing. Otherwise the callback runs before the
            // window closes.
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != StartExamPop.this.clickCallback) {
                        StartExamPop.this.clickCallback.clickCallback();
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //必须设置才能获取焦点
            popWindow.setFocusable(true);   //PopupWindow处于弹出状态时，是否拦截返回键和menu
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims after showing; the listener set next undoes it on any close.
            showPopBlackBg(context);
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }
        return popWindow;
    }

    /**
     * Builds the same popup from plain strings, and its wiring matches the other overload line for
     * line, so a change to one should be made to both.
     */
    public PopupWindow showPop(String title, String type, ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_start_exam, null, false);
            ((TextView) popView.findViewById(R.id.tv_title)).setText(title);
            popView.findViewById(R.id.rl_free).setVisibility(View.GONE);
            ((TextView) popView.findViewById(R.id.tv_type)).setText(type);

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


            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != StartExamPop.this.clickCallback) {
                        StartExamPop.this.clickCallback.clickCallback();
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //必须设置才能获取焦点
            popWindow.setFocusable(true);   //PopupWindow处于弹出状态时，是否拦截返回键和menu
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Same dimming as the other overload, restored by the dismiss listener.
            showPopBlackBg(context);
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }
        return popWindow;
    }


    /**
     * The argument is only null-checked; the alpha is applied to the weakly held activity.
     */
    public void showPopBlackBg(Context context) {
        if (null != context) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Sets the host window back to full opacity.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (null != context) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Sets the host window alpha, from 0 to 1; showPopBlackBg passes 0.3.
     */
    public void changePopBlackBg(float bgAlpha) {
        Context context = weakReference.get();
        if (null != context) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Requires a window created by showPop. It clears popWindow after dismissing, so either
     * overload can build a new one next time.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 点击回调
     **/
    public interface ClickCallback {
        /**
         * Called only from the tv_true button, just before the popup closes.
         */
        void clickCallback();
    }
}
