/*
 * Abstract base for home-style screens: it sets a light status bar, resizes the window for the
 * soft keyboard, registers with AppManager, inflates getViewId, then calls initView and click in
 * that order. The back key needs two presses within two seconds to exit the whole app.
 */
package com.dralarex.bankexam.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.dralarex.bankexam.utils.stack.AppManager;

public abstract class BaseHomeActivity extends AppCompatActivity {

    private long firstClick;//记录第一次点击时间
    private long exitTime = 0;
    protected long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 解决软键盘遮挡的问题
        AppManager.getAppManager().addActivity(this);

        setContentView(getViewId());
        initView();
        click();
    }

    /**
     * 重写点击事件实现连续点击两次退出app
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // firstClick starts at 0, so the first press always passes this test and shows the
            // toast; a second press within 2000 ms, for example 1500 ms after the first, calls
            // AppExit instead.
            if (System.currentTimeMillis() - firstClick > 2000) {
                firstClick = System.currentTimeMillis();
                showToast("再按一次退出");
                return true;
            } else {
                AppManager.getAppManager().AppExit(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void initView();

    protected abstract int getViewId();

    protected abstract void click();

    protected void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
