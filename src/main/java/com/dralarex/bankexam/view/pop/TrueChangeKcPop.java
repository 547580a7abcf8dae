/*
 * Shows a full-screen popup asking whether to redeem a course, either free for VIP users or for a
 * shown number of study coins, and reports a confirm tap through ClickCallback. The host Context
 * is held weakly and must be an Activity, because the dimming methods cast it to get its window.
 * showPop builds and shows the window and dims the host to alpha 0.3; the dismiss listener sets
 * alpha back to 1.0, so the host is restored whichever button or key closes it.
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
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.lang.ref.WeakReference;

/**
 *  兑换弹窗
 */
public class TrueChangeKcPop {
    private PopupWindow popWindow;
    private View popView;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;

    public TrueChangeKcPop(Context context){
        if(weakReference!=null){
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * isVip picks the text: true ignores needScoreNum, false inserts it verbatim, so "20" reads as
     * 20 study coins. Returns the popWindow field, which stays unchanged if the Context was
     * already collected.
     */
    public PopupWindow showPop(boolean isVip, String needScoreNum, ClickCallback clickCallback){
        this.clickCallback = clickCallback;
        Context showPopContext = weakReference.get();
        if(null!=showPopContext){
            popView = LayoutInflater.from(showPopContext).inflate(R.layout.pop_has_true_change_kc, null,false);

            //半透明部分
            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            //取消
            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            TextView tvContent = popView.findViewById(R.id.tv_content);
            tvContent.setText(isVip?"VIP客户免费兑换，是否兑换？":"本课程需要"+needScoreNum+"学习币，是否兑换？");

            //确定
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Here the callback runs first and the popup closes after it returns; a
                    // missing callback leaves the popup open.
                    if(TrueChangeKcPop.this.clickCallback!=null){
                        TrueChangeKcPop.this.clickCallback.clickCallback();
                        dismissPop();
                    }
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(showPopContext);
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }
        return popWindow;
    }

    public void showPopBlackBg(Context context){
        if(context!=null){
            changePopBlackBg(0.3f);
        }
    }

    public void backNormalPopBg(){
        Context changeContext = weakReference.get();
        if(changeContext!=null){
            WindowManager.LayoutParams params = ((Activity)changeContext).getWindow().getAttributes();
            params.alpha = 1.0f;
            ((Activity)changeContext).getWindow().setAttributes(params);
        }
    }

    /**
     * Alpha applies to the whole host window, so 0.3 makes the activity behind the popup look
     * darkened until it is set back to 1.0.
     */
    public void changePopBlackBg(float bgAlpha){
        Context changeContext = weakReference.get();
        if(changeContext!=null){
            WindowManager.LayoutParams params = ((Activity)changeContext).getWindow().getAttributes();
            params.alpha = bgAlpha;
            ((Activity)changeContext).getWindow().setAttributes(params);
        }
    }

    /**
     * dismiss() triggers the dismiss listener that restores the host alpha; the field is then
     * nulled so a later showPop creates a fresh window.
     */
    public void dismissPop(){
        if(popWindow.isShowing()){
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface ClickCallback{
        void clickCallback();
    }
}
