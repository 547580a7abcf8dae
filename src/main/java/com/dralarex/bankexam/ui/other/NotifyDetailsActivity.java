/*
 * Shows one notice. jumpNotifyActivity packs the notice's title, time and content into a Bundle
 * and starts the activity. initView then reads them back into two text views and a web view.
 */
package com.dralarex.bankexam.ui.other;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.LollipopFixedWebView;

public class NotifyDetailsActivity extends BaseTitleActivity {

    private TextView tv_title, tv_time;

    private LollipopFixedWebView webview_info;

    /**
     * These keys must match the ones initView reads. Note that the title is stored under "name".
     */
    public static void jumpNotifyActivity(Activity activity, String title, String time, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("name", title);
        bundle.putString("time", time);
        bundle.putString("content", content);
        Apputils.changeAct(bundle, activity, NotifyDetailsActivity.class);
    }

    @Override
    protected String setTitle() {
        return "通知详情";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_notify_details;
    }

    @Override
    protected void initView() {
        // getExtras is used without a null check, so the activity must be started with extras, as
        // jumpNotifyActivity does. A missing key gives null for that field.
        Bundle extras = getIntent().getExtras();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(extras.getString("name"));
        tv_time = findViewById(R.id.tv_time);
        tv_time.setText(extras.getString("time"));
        webview_info = findViewById(R.id.webview_info);
        Apputils.loadWebSetting(webview_info, extras.getString("content"));
    }

    @Override
    protected void click() {

    }
}
