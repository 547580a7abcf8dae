/*
 * Shows a full-screen popup with a title and a hinted text field for entering a new nickname, and
 * passes the trimmed value to ClickCallback.fixName. showPop wires the close and confirm taps,
 * shows the window and dims the host; the dismiss listener set after showing restores the host
 * alpha on every close. The Context is held weakly and must be an Activity, since the dimming code
 * casts it.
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

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class InputNiceNamePop {

    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;

    public InputNiceNamePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * title goes to the heading and hit becomes the input hint; if the Context is already
     * collected nothing is shown and the current popWindow is returned.
     */
    public PopupWindow showPop(String title, String hit, ClickCallback clickCallback) {
        Context activity = weakReference.get();
        if (activity != null) {
            popView = LayoutInflater.from(activity).inflate(R.layout.pop_input_nicename, null, false);

            TextView tv_title = popView.findViewById(R.id.tv_title);
            tv_title.setText(title);

            EditText et_name = popView.findViewById(R.id.et_name);
            et_name.setHint(hit);

            // Both the top background area and the close icon just close the popup without calling
            // back.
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

            // With no callback the tap does nothing; empty trimmed input shows a toast and keeps
            // the popup open, otherwise the trimmed name is passed on before the popup closes.
            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        if (Apputils.isEmpty(et_name.getText().toString().trim())) {
                            ToastUtils.showShort("请输入新昵称");
                            return;
                        }
                        clickCallback.fixName(et_name.getText().toString().trim());
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Focusable and outside-touchable, so outside taps and the back key can close it as
            // well as the buttons.
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(activity);
            // Covers every way of closing, including dismissPop, so the alpha reset lives here
            // rather than in dismissPop.
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }
        return popWindow;
    }

    public void showPopBlackBg(Context baseActivity) {
        if (baseActivity != null) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Sets the host window alpha back to 1; does nothing if the Activity has been collected.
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
     * Needs popWindow from showPop; the field is cleared after closing and the dismiss listener
     * restores the alpha.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * fixName receives the trimmed, non-empty nickname.
     */
    public interface ClickCallback {
        void fixName(String newName);
    }
}
