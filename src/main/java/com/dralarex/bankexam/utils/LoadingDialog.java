/*
 * Builds a small modal progress dialog in code for one activity: a rounded dark panel holding a
 * spinning drawable above a message. It keeps a reference to the activity so that it refuses to
 * show once that activity is ending.
 */
package com.dralarex.bankexam.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求加载框：旋转图片加文字，视图在代码中创建
 */
public class LoadingDialog extends Dialog {

    private final Activity activity;

    public LoadingDialog(Activity activity, String message, int drawableRes) {
        super(activity);
        this.activity = activity;
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not dismiss the dialog, though the back key still cancels it
        // unless the caller turns that off.
        setCanceledOnTouchOutside(false);

        // Every size goes through dip2px so the panel looks the same at any density; 16 dp is the
        // inner padding.
        int pad = DensityUtil.dip2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setMinimumWidth(DensityUtil.dip2px(activity, 110));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(DensityUtil.dip2px(activity, 8));
        layout.setBackground(bg);

        // An indeterminate ProgressBar keeps the rotate drawable spinning.
        ProgressBar progressBar = new ProgressBar(activity);
        // drawableRes must be a valid drawable resource id; a wrong id throws here, while the
        // dialog is being built.
        progressBar.setIndeterminateDrawable(activity.getResources().getDrawable(drawableRes));
        int size = DensityUtil.dip2px(activity, 40);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        TextView textView = new TextView(activity);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setPadding(0, pad / 2, 0, 0);
        layout.addView(textView);

        setContentView(layout);
        // Clears the window's own background so only the rounded panel shows, without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Not shown for a finishing or destroyed activity, whose window token is gone.
     */
    @Override
    public void show() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        super.show();
    }
}
