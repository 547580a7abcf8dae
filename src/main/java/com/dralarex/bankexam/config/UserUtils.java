/*
 * Stores the session key, nickname, user id and agreement flag through SpSaveUtil under fixed
 * keys. A non-empty session key is the only test for being logged in.
 */
package com.dralarex.bankexam.config;

import android.content.Context;

import com.dralarex.bankexam.utils.SpSaveUtil;

/**
 * 用户登录状态与用户数据，保存在 SharedPreferences 中
 */
public class UserUtils {

    private static final String SESSION_KEY = "sessionKey";
    private static final String NICK_NAME = "nickName";
    private static final String USER_ID = "userId";
    /**
     * Same key the login screens write when the agreement is ticked.
     */
    private static final String HAS_AGREE = "hasAggree";

    /**
     * Never null: "" when no one is logged in.
     */
    public static String getSessionkey(Context context) {
        return SpSaveUtil.getString(context, SESSION_KEY, "");
    }

    public static boolean hasLogin(Context context) {
        // A missing key and an empty value both read as logged out, because getSessionkey falls
        // back to "".
        return !getSessionkey(context).isEmpty();
    }

    /**
     * 存登录状态等用户数据
     */
    public static void loginSuccess(Context context, String sessionKey, String nickName, String userId) {
        // A null session key is stored as "", which keeps getSessionkey non-null. nickName and
        // userId are stored as given.
        SpSaveUtil.putString(context, SESSION_KEY, sessionKey == null ? "" : sessionKey);
        SpSaveUtil.putString(context, NICK_NAME, nickName);
        SpSaveUtil.putString(context, USER_ID, userId);
    }

    /**
     * 退出登录，清除本地用户数据；协议同意状态保留
     */
    public static void loginOutSuccess(Context context) {
        // The values are overwritten with "" rather than removed, so every later read returns "".
        SpSaveUtil.putString(context, SESSION_KEY, "");
        SpSaveUtil.putString(context, NICK_NAME, "");
        SpSaveUtil.putString(context, USER_ID, "");
    }

    public static boolean hasAggreeXy(Context context) {
        return SpSaveUtil.getBoolean(context, HAS_AGREE, false);
    }

    public static void setAggreeXy(Context context) {
        SpSaveUtil.putBoolean(context, HAS_AGREE, true);
    }
}
