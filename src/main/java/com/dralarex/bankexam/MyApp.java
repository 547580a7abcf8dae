/*
 * Registers for push at startup when the agreement flag is already stored, and keeps a static
 * reference to the running application. Successful registration writes the device token into a
 * static field that other code can read.
 */
package com.dralarex.bankexam;

import android.app.Application;

import com.dralarex.bankexam.utils.SpSaveUtil;

import pushstub.PushAgent;

public class MyApp extends Application {

    /**
     * Set in onCreate; it is null before that, and initUmeng depends on it.
     */
    private static MyApp instance;

    /**
     * 推送的设备token，注册成功前为空，为空时首页不绑定
     */
    public static String umengToken = "";

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initUmeng, which passes instance to PushAgent.getInstance.
        instance = this;
        // 已同意过协议的用户，启动时直接初始化推送
        if (SpSaveUtil.getBoolean(this, "hasAggree", false)) {
            initUmeng(true);
        }
    }

    /**
     * 初始化推送，只有用户同意协议(agree 为 true)后才注册
     */
    public static void initUmeng(boolean agree) {
        if (!agree) {
            return;
        }
        PushAgent.getInstance(instance).register(new PushAgent.RegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Only the success path updates the token, so until this runs umengToken stays the
                // empty string.
                umengToken = deviceToken;
            }
        });
    }
}
