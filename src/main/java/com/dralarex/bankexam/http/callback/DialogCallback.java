/*
 * Adds a loading dialog to JsonCallback. The dialog is built from the Activity at construction,
 * shown in onStart unless it is already visible, and dismissed in onFinish. A subclass therefore
 * only supplies its success and error handling.
 */
package com.dralarex.bankexam.http.callback;

import android.app.Activity;

import com.lzy.okgo.request.base.Request;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.utils.LoadingDialog;

/**
 * okgo网络请求工具类
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private LoadingDialog loadingDialog;

    /**
     * 初始化加载框的ui
     */
    private void initDialog(Activity activity) {
        loadingDialog = new LoadingDialog(activity, "加载中..", R.drawable.jz_loading);
    }

    public DialogCallback(Activity activity) {
        initDialog(activity);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
