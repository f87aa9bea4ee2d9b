/*
 * Thin wrappers over one private SharedPreferences file. String reads default to "", so a missing
 * key and a stored empty string look the same. Writes use apply(), which updates the in-memory
 * copy at once and writes the file in the background.
 */
package com.selvaren.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台的偏好设置（文件 bx_sdk_preference）
 */
public class PreferenceUtil {
    private static final String NAME = "bx_sdk_preference";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
