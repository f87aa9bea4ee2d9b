/*
 * Returns the app's own versionCode from the package manager, or 0 when the lookup throws.
 */
package com.selvaren.inner.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
