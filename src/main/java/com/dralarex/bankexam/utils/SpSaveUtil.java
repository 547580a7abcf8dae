/*
 * Reads and writes string and boolean values; every call here uses the same private preferences
 * file.
 */
package com.dralarex.bankexam.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，文件名为 Apputils.APP_SHAREDPREFERENCES_NAME
 */
public class SpSaveUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Apputils.APP_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background but updates memory at once, so a following get
        // already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
