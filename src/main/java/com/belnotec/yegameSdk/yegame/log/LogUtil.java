/*
 * Gates info, debug and error logging behind the DEBUG flag, which stays false until setDebugMode
 * finds the debuggable flag in the app's ApplicationInfo.
 */
package com.belnotec.yegameSdk.yegame.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 合并SDK日志，只在调试模式（游戏包为debuggable）下输出
 */
public class LogUtil {
    private static final String TAG = "MergeSDK";
    /**
     * Public and writable, so code can also switch logging on directly.
     */
    public static boolean DEBUG = false;

    public static void setDebugMode(Context context) {
        DEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void i(String info) {
        if (DEBUG)
            Log.i(TAG, info);
    }

    public static void d(String info) {
        if (DEBUG)
            Log.d(TAG, info);
    }

    public static void e(String info) {
        if (DEBUG)
            Log.e(TAG, info);
    }
}
