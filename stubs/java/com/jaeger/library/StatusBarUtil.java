// Stand-in for the StatusBarUtil library (com.jaeger.library), written for this app from its calls; window flags only.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look. Touches only window flags and decor system-UI flags, so it may run before
 * super.onCreate / setContentView.
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** 浅色模式：深色状态栏图标 */
    public static void setLightMode(Activity activity) {
        setLightStatusBar(activity, true);
    }

    /** 深色模式：浅色状态栏图标 */
    public static void setDarkMode(Activity activity) {
        setLightStatusBar(activity, false);
    }

    /** 全透明状态栏，内容延伸到状态栏下 */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void setLightStatusBar(Activity activity, boolean light) {
        // Below API 23 this stub does nothing, and it skips the vendor-specific dark-icon calls
        // that the library tries as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
