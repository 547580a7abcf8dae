/*
 * Shows one entry handed over by BkznActivity: its name and creation date as text, and its info
 * field rendered in a web view through Apputils.loadWebSetting. The screen title comes from the
 * "title" extra.
 */
package com.dralarex.bankexam.ui.home.other;

import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.entity.BkznBean;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.LollipopFixedWebView;

public class BkznDetailsActivity extends BaseTitleActivity {


    private TextView tv_title;
    private TextView tv_time;
    private LollipopFixedWebView webview_info;
    private BkznBean.ResponseBean.RowsBean bean;

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_bkzn_details;
    }

    @Override
    protected void initView() {
        // Reads the row from the Bundle extra "bean", stored under the key "bean" inside it. If
        // that extra is missing, getBundleExtra returns null and this line throws.
        bean = (BkznBean.ResponseBean.RowsBean) getIntent().getBundleExtra("bean").getSerializable("bean");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(bean.name);
        tv_time = findViewById(R.id.tv_time);
        tv_time.setText(bean.createdate);
        webview_info = findViewById(R.id.webview_info);
        Apputils.loadWebSetting(webview_info,bean.info);
    }



    @Override
    protected void click() {

    }
}
