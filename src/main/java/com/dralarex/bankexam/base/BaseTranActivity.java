/*
 * Abstract base for screens with a title but no back button, otherwise set up like the title-bar
 * base: status-bar mode from useBlackBarColor, AppManager registration, the getViewId layout, an
 * optional title, then initView and click. The title view is private, so subclasses shape it only
 * through setTitle.
 */
package com.dralarex.bankexam.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.utils.stack.AppManager;

/**
 * 带顶部标题栏的activity
 */
public abstract class BaseTranActivity extends AppCompatActivity {
    protected Activity activity;
    private TextView tv_title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (useBlackBarColor()) {
            StatusBarUtil.setLightMode(this);

        } else {
            StatusBarUtil.setDarkMode(this);
        }

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 解决软键盘遮挡的问题
        AppManager.getAppManager().addActivity(this);

        setContentView(getViewId());
        // Set before initView so subclass code can use it as the context.
        activity = this;

        //---设置标题
        tv_title_name = findViewById(R.id.tv_title_name);
        // setTitle is called only when the layout has a tv_title_name view.
        if (tv_title_name != null) {
            tv_title_name.setText(setTitle());
        }

        initView();
        click();
    }

    protected abstract String setTitle();

    /**
     * 是否使用浅色模式的状态栏  true setLightMode  false setDarkMode
     */
    protected abstract boolean useBlackBarColor();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returns true so the system does not run its own back handling after AppManager
            // closes the screen.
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
     * 结束当前activity
     */
    protected void finishSelf() {
        AppManager.getAppManager().finishActivity(this);
    }


    protected void showToast(String msg) {
        // Uses the application context, so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
