/*
 * Abstract base for screens with a title bar and back button. onCreate picks the status-bar mode
 * from useBlackTitleBarColor, registers with AppManager, inflates getViewId, fills the title and
 * back button when the layout has them, and only then calls initView and click. The back key and
 * the back button both close the screen through AppManager rather than a plain finish.
 */
package com.dralarex.bankexam.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.stack.AppManager;

public abstract class BaseTitleActivity extends AppCompatActivity {
    protected TextView tv_title_name;
    protected ImageView img_back;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (useBlackTitleBarColor()) {
            StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setDarkMode(this);
        }

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 解决软键盘遮挡的问题
        AppManager.getAppManager().addActivity(this);

        setContentView(getViewId());
        // Stored before initView so subclasses and anonymous listeners can use it as a context.
        activity = this;

        //---设置标题/返回按钮
        tv_title_name = findViewById(R.id.tv_title_name);
        // Layouts without a title view skip setTitle entirely, so a subclass's setTitle is not
        // called for them.
        if (tv_title_name != null) {
            tv_title_name.setText(setTitle());
        }
        img_back = findViewById(R.id.img_back);
        if (img_back != null) {
            // The click goes through DoubleClickListener, whose clickCallback finishes this
            // screen.
            img_back.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    finishSelf();
                }
            });
        }

        initView();
        click();
    }

    protected abstract String setTitle();

    /**
     * 是否使用浅色模式的状态栏  true setLightMode  false setDarkMode
     */
    protected abstract boolean useBlackTitleBarColor();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Consumes the back press so the default handling does not also run; AppManager closes
            // the screen.
            AppManager.getAppManager().finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void initView();

    protected abstract int getViewId();

    protected abstract void click();

    /**
     * activity跳转
     */
    protected void changeAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * activity跳转
     */
    protected void changeZxingAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(this, cls);
        // Request code 1 identifies this launch when the result comes back to onActivityResult.
        startActivityForResult(intent, 1);
    }

    protected void finishSelf() {
        AppManager.getAppManager().finishActivity(this);
    }

    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
