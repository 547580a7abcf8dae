/*
 * Shows the About screen with the app's version name and a row that places a phone call when
 * clicked.
 */
package com.dralarex.bankexam.ui.other;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;

public class AboutUsActivity extends BaseTitleActivity {

    private TextView about_version;
    private LinearLayout ll_phone;

    @Override
    protected String setTitle() {
        return "关于我们";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        ll_phone = findViewById(R.id.ll_phone);
        about_version = findViewById(R.id.about_version);
        // The version label is built from the installed app's version name, prefixed with the app
        // name and a "v".
        about_version.setText("银行易考 v" + Apputils.getVersionName(this));
        about_version.setVisibility(View.VISIBLE);
    }

    @Override
    protected void click() {
        // The listener is attached in click rather than in initView. Its callback dials a fixed
        // number through Apputils.callPhone, with this activity as the context.
        ll_phone.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.callPhone("000-55501234", AboutUsActivity.this);
            }
        });
    }

}
