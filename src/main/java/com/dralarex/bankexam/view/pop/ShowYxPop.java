/*
 * Shows a full-screen popup that loads a web page into a JavaScript-enabled WebView and asks the
 * user to agree or refuse. Close and refuse both pass false to ClickCallback.clickTrue, agree
 * passes true, and each then closes the popup. The top area closes it without any callback. The
 * host dims to alpha 0.3 while the popup is shown, and the dismiss listener restores 1.0.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.view.LollipopFixedWebView;

import java.lang.ref.WeakReference;

public class ShowYxPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;

    public ShowYxPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns null if the context has been collected; otherwise it returns the window, already
     * showing.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_yx, null, false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popView.findViewById(R.id.tv_close).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Reports false exactly like refuse. With no callback set, this button does
                    // nothing.
                    if (null != ShowYxPop.this.clickCallback) {
                        ShowYxPop.this.clickCallback.clickTrue(false);
                        dismissPop();
                    }
                }
            });
            LollipopFixedWebView fixedWebView = popView.findViewById(R.id.webview);
            fixedWebView.getSettings().setJavaScriptEnabled(true);
            // Links tapped inside the page load into the same WebView instead of being handed to
            // another app.
            fixedWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    fixedWebView.loadUrl(url);
                    return false;
                }
            });
            fixedWebView.loadUrl("http://app.example/v3/m/privacy.html");


            popView.findViewById(R.id.tv_refouse).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != ShowYxPop.this.clickCallback) {
                        ShowYxPop.this.clickCallback.clickTrue(false);
                        dismissPop();
                    }
                }
            });

            // The only path that reports true.
            popView.findViewById(R.id.tv_aggree).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != ShowYxPop.this.clickCallback) {
                        ShowYxPop.this.clickCallback.clickTrue(true);
                        dismissPop();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //必须设置才能获取焦点
            // Focus and outside touch are both turned off, so the popup closes only through its
            // own buttons or tv_bg_top.
            popWindow.setFocusable(false);   //PopupWindow处于弹出状态时，是否拦截返回键和menu
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showPopBlackBg(context);
            // Restores the host's alpha on every close, whichever button caused it.
            popWindow.setOnDismissListener(() -> backNormalPopBg());

        }
        return popWindow;
    }


    public void showPopBlackBg(Context context) {
        if (null != context) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Sets the host window back to full opacity.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (null != context) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Sets the host window alpha, from 0 to 1; 0.3 dims it behind the popup.
     */
    public void changePopBlackBg(float bgAlpha) {
        Context context = weakReference.get();
        if (null != context) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Requires a window created by showPop. It clears popWindow after dismissing, so a later
     * showPop builds a new one.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 点击回调
     **/
    public interface ClickCallback {
        /**
         * true only from tv_aggree, false from tv_close and tv_refouse.
         */
        void clickTrue(boolean isAggree);
    }
}
