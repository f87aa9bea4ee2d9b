/*
 * Static platform helpers: meta-data lookup is delegated to the fusion SDK's SDKTools, permission
 * checks either confirm an existing grant or start the system request, and a process-wide debug
 * flag is held in a static field.
 */
package com.selvaren.inner.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 平台工具：meta-data 读取（由融合SDK的 SDKTools 提供）、权限申请、调试开关
 */
public class SDKTools {
    private static boolean DEBUG = false;

    public static String getMetaData(Context context, String key) {
        return com.belnotec.yegameSdk.yegame.SDKTools.getMetaData(context, key);
    }

    /**
     * 已授权返回 true；否则向用户申请（结果回到 onRequestPermissionsResult 的 requestCode）并返回 false
     */
    public static boolean checkPermission(Activity activity, String permission, int requestCode) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // False only means the permission is not held yet; the user's answer arrives later in the
        // activity's onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }
}
