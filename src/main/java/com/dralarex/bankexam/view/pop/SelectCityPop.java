/*
 * Shows a full-screen PopupWindow built from an inflated layout and dims the host window while it
 * is open. The Context is held weakly, and showPop and both alpha methods check that it still
 * exists before using it. The host must be an Activity, because the dim and restore steps cast the
 * context to one. showPop sets the window alpha to 0.3, and the dismiss listener sets it back to
 * 1.0 whenever the popup closes.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

/**
 * @Describe 选择省市popwindow
 */
public class SelectCityPop {
    //定义回调接口实例
    private ClickCallback clickCallback;

    private PopupWindow popWindow;
    private View popView;

    /**
     * Held weakly so that a stored popup does not keep the screen alive; get() returns null once
     * the context has been collected.
     */
    private WeakReference<Context> weakReference;


    public SelectCityPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }


    /**
     * Each call builds a new view and window. Returns null if the context is already gone and no
     * window has been made before; otherwise it returns the window it created.
     */
    public PopupWindow showPop() {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_select_city, null, false);

            //点击背景关闭
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            // The final true makes the window focusable, so it receives back presses and outside
            // touches.
            popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);

            // popView only supplies the window token; with both offsets at 0 the window sits at
            // bottom center, filling the screen.
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            //显示成功后，改变背景颜色
            showPopBlackBg(context);

            // Registered after showing, but it still covers every later close, whether from
            // dismissPop, the back key or an outside touch.
            popWindow.setOnDismissListener(() -> {
                backNormalPopBg();
            });
        }

        return popWindow;

    }


    /**
     * 成功弹出pop后，改变背景颜色
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            // 0.3 dims the host window while 1.0 in backNormalPopBg restores full opacity.
            changePopBlackBg(0.3f);
        }
    }

    /**
     * 恢复正常背景
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        }

    }

    /**
     * 设置背景颜色透明度
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;   //1.0为不透明
            activity.getWindow().setAttributes(lp);
        }
    }


    public void dismissPop() {
        // Call only after showPop has returned a window; the field is cleared here once the window
        // is dismissed.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    //定义接口
    public interface ClickCallback {
        void clickCallback();
    }

}
