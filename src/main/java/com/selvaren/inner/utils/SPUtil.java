/*
 * Wraps one SharedPreferences file chosen by name at construction. Reads default to "" and writes
 * use apply(), so a read right after a write in the same process sees the new value.
 */
package com.selvaren.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的一份偏好设置，如实名账号列表 trueNameList
 */
public class SPUtil {
    private final SharedPreferences sp;

    public SPUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
