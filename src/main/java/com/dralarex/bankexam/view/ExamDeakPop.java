/*
 * Shows a full-screen popup on the exam page with four tap targets. The top background area closes
 * it. Two items close it and then call the caller's fixError or draw. The last one toggles a
 * per-question flag in ExamBean.listBj and swaps its icon. While the popup is open, the host
 * Activity's window alpha is lowered to 0.3, and the dismiss listener sets it back to 1. The
 * context is held weakly, so once it has been collected showPop builds nothing.
 */
package com.dralarex.bankexam.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

///考试页面的 题目和答案情况的pop
public class ExamDeakPop {

    /**
     * Held weakly so the popup does not keep the Activity alive; each method that reads it checks
     * get() for null and skips its work when the context is gone.
     */
    private WeakReference<Context> weakReference;
    private View popView;
    private PopupWindow popWindow;
    private ClickCallback clickCallback;

    public ExamDeakPop(Context context) {
        if(weakReference!=null){
            weakReference.clear();
            weakReference=null;
        }
        weakReference = new WeakReference<>(context);
    }

    public interface ClickCallback{
        void fixError();
        void draw();
    }

    /**
     * Builds a new popup on every call. currentIndex must be a valid index into ExamBean.listBj,
     * because it is read at once to pick the flag icon. If the context is gone, nothing is built
     * and the field's current value, possibly null, is returned.
     */
    public PopupWindow showPop(int currentIndex,ClickCallback callback) {
        this.clickCallback=callback;
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_exam_deal, null,false);
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });
            popView.findViewById(R.id.rl_fix_error).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The popup is closed before control passes to the caller, so the caller's
                    // work starts with it already dismissed.
                    if(callback!=null){
                        dismissPop();
                        callback.fixError();
                    }
                }
            });
            popView.findViewById(R.id.rl_draw).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(callback!=null){
                        dismissPop();
                        callback.draw();
                    }
                }
            });
            ImageView img_bj = popView.findViewById(R.id.img_bj);
            img_bj.setImageResource(ExamBean.listBj.get(currentIndex)?R.mipmap.img_has_bj:R.mipmap.img_bj);
            popView.findViewById(R.id.rl_bj).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Flips the stored flag and redraws the icon from the new value: a false entry
                    // becomes true and shows img_has_bj, and a second tap restores both.
                    ExamBean.listBj.set(currentIndex, !ExamBean.listBj.get(currentIndex));
                    img_bj.setImageResource(ExamBean.listBj.get(currentIndex)?R.mipmap.img_has_bj:R.mipmap.img_bj);
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }

        return popWindow;
    }

    //pop背景灰色
    public void showPopBlackBg(Context context) {
        if (context != null) {
            changePopBlackBg(0.3f);
        }
    }

    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (context != null) {
            // The cast requires the constructor's context to be an Activity; any other Context
            // throws ClassCastException here.
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = 1f;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Window alpha applies to the whole Activity window, so 0.3 dims everything behind the popup
     * until backNormalPopBg writes 1 again.
     */
    public void changePopBlackBg(float alpha) {
        Context context = weakReference.get();
        if (context != null) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = alpha;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Clears the field after dismissing, so the next showPop works on its own newly built window;
     * dismiss also fires the listener set in showPop, which restores the window alpha.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow=null;
        }
    }
}
