/*
 * One timestamp is shared across the whole app, so a tap anywhere blocks another tap anywhere
 * within the window.
 */
package com.dralarex.bankexam.utils;

import android.os.SystemClock;

/**
 * 防止重复点击：全局一个时间窗口
 */
public class FastClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at -500 makes the very first call's gap at least 500, so that call is accepted.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True when called within 500 ms after the last accepted click; that click is then dropped.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        if (gap >= 0 && gap < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
