/*
 * Wraps android.util.Log so that every message uses one fixed tag and is dropped unless DEBUG is
 * set.
 */
package com.selvaren.inner.log;

import android.util.Log;

import com.selvaren.inner.platform.SDKTools;

public class LogUtil {

    /**
     * Read once, when the class loads; because it is public and not final, other code can change
     * it at runtime.
     */
    public static boolean DEBUG = SDKTools.isDEBUG();

    public static void i(String info) {
        if (DEBUG)
            Log.i("gameSDK", info);
    }

    public static void d(String info) {
        if (DEBUG)
            Log.d("gameSDK", info);
    }

    public static void v(String info) {
        if (DEBUG)
            Log.v("gameSDK", info);
    }

    public static void e(String info) {
        if (DEBUG)
            Log.e("gameSDK", info);
    }

    public static void w(String info) {
        if (DEBUG)
            Log.w("gameSDK", info);
    }

}
