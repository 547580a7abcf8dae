/*
 * Shows a full-screen confirm/cancel PopupWindow and reports a confirm tap through ClickCallback.
 * The context is held weakly. showPop stores the callback, then inflates and shows the window only
 * while the context is alive, dims the host activity to alpha 0.3 and registers a dismiss listener
 * that sets alpha back to 1.0. The context must be an Activity, because the dimming code casts it.
 * The background strip and cancel close the popup, while confirm calls the callback and closes
 * only when a callback was given.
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

public class HasNoChangeKcPop {

    private PopupWindow popWindow;
    private View popView;
    private WeakReference<Context> weakReference;

    public HasNoChangeKcPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * The callback is stored before the context check, so it is kept even when nothing is shown.
     * The method returns the window field, which is null when a first call finds the context
     * already gone.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_has_no_change_kc, null, false);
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
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // With no callback, the confirm tap neither reports anything nor closes the
                    // popup.
                    if (HasNoChangeKcPop.this.clickCallback != null) {
                        HasNoChangeKcPop.this.clickCallback.clickCallback();
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dimming follows showing, and every later dismissal restores full opacity through the
            // listener.
            showPopBlackBg(context);
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }
        return popWindow;
    }

    /**
     * The argument only gates the call; the dimmed window belongs to the context held in the weak
     * reference.
     */
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }

    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            // Clearing the field means a later showPop creates a new PopupWindow instead of
            // reusing this one.
            popWindow = null;
        }
    }

    public interface ClickCallback {
        void clickCallback();
    }

    /**
     * Replaced on each showPop call, so only the latest caller's callback receives confirm taps.
     */
    private HasNoChangeKcPop.ClickCallback clickCallback;

}
