/*
 * Shows a full-screen popup with two choices, bt_take and bt_native, and reports the one tapped
 * through ClickCallback before closing. The host window dims to alpha 0.3 once shown. Full opacity
 * is restored inside dismissPop rather than by a dismiss listener, so every close path here goes
 * through that method.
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

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

public class ShowPicPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    /**
     * The two choice buttons do nothing, not even close, while this is null.
     */
    private ClickCallback clickCallback;

    public ShowPicPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns null and shows nothing if the context has been collected.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_show_pic_pop, null, false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popView.findViewById(R.id.bt_take).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != ShowPicPop.this.clickCallback) {
                        // The callback runs while the popup is still showing, and only then is it
                        // closed.
                        ShowPicPop.this.clickCallback.takePic();
                        dismissPop();
                    }
                }
            });

            popView.findViewById(R.id.bt_native).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != ShowPicPop.this.clickCallback) {
                        ShowPicPop.this.clickCallback.nativePic();
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //必须设置才能获取焦点
            // Overrides the focus flag passed to the constructor, so the window does not take key
            // focus.
            popWindow.setFocusable(false);   //PopupWindow处于弹出状态时，是否拦截返回键和menu
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
        }
        return popWindow;
    }


    public void showPopBlackBg(Context context) {
        if (null != context) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Sets the host window back to full opacity; called from dismissPop.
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
     * Requires a window created by showPop. Both cancel taps and both choices end here, and alpha
     * is restored only if the window was showing.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * 点击回调
     **/
    public interface ClickCallback {
        /**
         * Called for the bt_take button.
         */
        void takePic();

        /**
         * Called for the bt_native button.
         */
        void nativePic();
    }
}
