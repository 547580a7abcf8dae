/*
 * Routes all debug output through Log.d in one method.
 */
package com.dralarex.bankexam.utils;

import android.util.Log;

/**
 * 调试日志；也在网络线程调用，不做界面操作
 */
public class LogUtils {

    public static void logContetn(String tag, String msg) {
        Log.d(tag, msg);
    }
}
