/*
 * Shows a full-screen PopupWindow with a scrollable purchase panel that loads a server image into
 * img_zxing and lets the user save the panel as a picture. The context is held weakly. showPop
 * inflates and shows the window only while that context is alive, then dims the host activity by
 * setting its window alpha to 0.3, and a dismiss listener restores alpha 1.0. The context must be
 * an Activity, because both the dimming code and the save path cast it. Callers use showPop before
 * dismissPop, since dismissPop works on the window that showPop created.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;

import java.lang.ref.WeakReference;

public class BuyExamPop {

    private PopupWindow popWindow;
    private View popView;
    /**
     * Weak, so this object does not keep the activity reachable. The show and dimming methods
     * re-read it and do nothing once it has been cleared.
     */
    private WeakReference<Context> weakReference;

    public BuyExamPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns the popWindow field. On a first call whose context is already gone nothing is
     * inflated, and the result is null.
     */
    public PopupWindow showPop() {
        Context context = weakReference.get();
        if (context != null) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_buy_exam, null, false);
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

            ImageView img_zxing = popView.findViewById(R.id.img_zxing);
            // The picture is fetched from a fixed path under HttpAddress.BASE each time the popup
            // is shown.
            String picUrl = HttpAddress.BASE + "uploads/202302/kf.jpg";
            GlideUtils.glideNormalImage(context, picUrl, img_zxing);

            ScrollView scrollView = popView.findViewById(R.id.scrollView);
            TextView tv_true = popView.findViewById(R.id.tv_true);
            tv_true.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    downLoadPic(context, scrollView);
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setFocusable(true);
            popWindow.setOutsideTouchable(true);
            // Dimming is applied after showAtLocation, and the dismiss listener restores full
            // opacity whenever the window is dismissed.
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
            popWindow.setOnDismissListener(() -> backNormalPopBg());
        }
        return popWindow;
    }

    private void downLoadPic(Context context, ScrollView scrollView) {
        // Renders the ScrollView to a Bitmap and saves it. The cast means the context given to the
        // constructor must be an Activity.
        Bitmap bitmap = Apputils.getBitmapByView(scrollView);
        Apputils.saveBitmapInXc((Activity) context, bitmap);
    }

    /**
     * The argument only gates the call; the window that gets dimmed is the one reached through the
     * weak reference.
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
        // The field is cleared after dismissing, so a later showPop builds a fresh PopupWindow.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

}
