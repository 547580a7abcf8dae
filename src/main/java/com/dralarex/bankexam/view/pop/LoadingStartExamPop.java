/*
 * Shows a full-screen, non-interactive loading popup with a spinning image. showPop inflates the
 * layout, starts the rotation animation and shows the window; dismissPop cancels that animation
 * and closes it. The host window is not dimmed, so nothing needs restoring on close.
 */
package com.dralarex.bankexam.view.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.view.RoundImageView;

import java.lang.ref.WeakReference;

public class LoadingStartExamPop {

    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;
    private Animation rotateAnim;

    public LoadingStartExamPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context activity = weakReference.get();
        if (activity != null) {
            popView = LayoutInflater.from(activity).inflate(R.layout.pop_pre_start_exam, null, false);
            RoundImageView img_bg = popView.findViewById(R.id.img_bg);
            img_bg.setRoundPx(10);
            ImageView img_roat = popView.findViewById(R.id.img_roat);
            // Kept in a field so dismissPop can cancel the same animation instance that was
            // started.
            rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.roat_anim);
            img_roat.startAnimation(rotateAnim);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Focusable and outside-touchable, so outside taps and the back key can close the
            // popup without going through dismissPop.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popWindow;
    }

    /**
     * Needs popWindow from showPop; the animation is cancelled only when the popup is still
     * showing.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            if (rotateAnim != null) {
                rotateAnim.cancel();
            }
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface ClickCallback {
        void clickCallback();
    }
}
