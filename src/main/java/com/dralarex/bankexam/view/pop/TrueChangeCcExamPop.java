/*
 * Shows a full-screen confirmation popup asking whether to spend study coins on a mock exam, then
 * reports a confirm tap through ClickCallback. The constructor keeps the host only weakly, so
 * showPop, the dimming methods and the dismiss listener all read it back and do nothing once it is
 * gone. showPop inflates the layout, wires the three tap targets, shows the window and dims the
 * host window to alpha 0.3; the dismiss listener then runs backNormalPopBg to restore alpha 1.0.
 * The Context must be an Activity, since the dimming code casts it to one.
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

public class TrueChangeCcExamPop {
    private PopupWindow popWindow;
    private View popView;
    private WeakReference<Context> weakReference;
    private ClickCallback clickCallback;

    public TrueChangeCcExamPop(Context context){
        if(weakReference!=null){
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * needScoreNum is a double, so string concatenation prints it with a decimal part, for example
     * 10 shows as "10.0". Returns the popWindow field, which keeps its previous value if the
     * Context was already collected.
     */
    public PopupWindow showPop(double needScoreNum, ClickCallback clickCallback){
        this.clickCallback = clickCallback;
        Context showPopContext = weakReference.get();
        if(null!=showPopContext){
            popView = LayoutInflater.from(showPopContext).inflate(R.layout.pop_cc_exam_change, null,false);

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
            tvContent.setText("本模拟需要"+needScoreNum+"学习币，是否兑换？");

            //确定
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // With no callback set, a confirm tap does nothing and the popup stays open;
                    // otherwise the popup is closed before the callback runs.
                    if(TrueChangeCcExamPop.this.clickCallback!=null){
                        dismissPop();
                        TrueChangeCcExamPop.this.clickCallback.clickCallback();
                    }
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(showPopContext);
            // The listener fires on every dismissal, including back presses, so the host window's
            // alpha is restored however the popup closes.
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

    public void changePopBlackBg(float bgAlpha){
        Context changeContext = weakReference.get();
        if(changeContext!=null){
            WindowManager.LayoutParams params = ((Activity)changeContext).getWindow().getAttributes();
            params.alpha = bgAlpha;
            ((Activity)changeContext).getWindow().setAttributes(params);
        }
    }

    public void dismissPop(){
        // A window that is already closed is skipped; after dismissing, the field is cleared so
        // the next showPop builds a new window.
        if(popWindow.isShowing()){
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface ClickCallback{
        void clickCallback();
    }
}
