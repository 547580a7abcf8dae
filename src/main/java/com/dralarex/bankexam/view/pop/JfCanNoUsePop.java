/*
 * Shows a full-screen notice popup with a confirm button and no input; both the top background
 * area and the confirm button only close it. showPop dims the host window after showing, and the
 * dismiss listener restores full opacity however the popup is closed. The Context is held weakly
 * and must be an Activity, since the dimming code casts it.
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

public class JfCanNoUsePop {

    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;

    public JfCanNoUsePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Takes no arguments; if the Context has been collected nothing is shown and the current
     * popWindow field is returned.
     */
    public PopupWindow showPop() {
        this.clickCallback = clickCallback;
        Context activity = weakReference.get();
        if (activity != null) {
            popView = LayoutInflater.from(activity).inflate(R.layout.pop_jf_can_no_use, null, false);
            // Tapping the top background area closes the popup in the same way as the confirm
            // button.
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Focusable and outside-touchable, so taps outside and the back key also close it.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(activity);
            // Set after showing so the alpha reset runs for every close path, including
            // dismissPop.
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }
        return popWindow;
    }

    public void showPopBlackBg(Context baseActivity) {
        if (baseActivity != null) {
            changePopBlackBg(0.3f);
        }
    }

    public void backNormalPopBg() {
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            final Activity activity = (Activity) baseActivity;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Writes alpha into the host window attributes; showPopBlackBg uses 0.3 and backNormalPopBg
     * uses 1.
     */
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
     * Needs popWindow from showPop; it is cleared after closing and the listener resets the alpha.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface ClickCallback {
        void clickCallback();
    }
}
