/*
 * Static helpers shared by the SDK: manifest meta-data lookup, a network check, device UUID
 * creation, writes to the SDK's private preferences file, and the runtime permission request.
 */
package com.belnotec.yegameSdk.yegame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.selvaren.inner.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class SDKTools {
    /**
     * The same preferences file SdkConfigManager.reset clears the "user" and "pwd" keys from.
     */
    public static final String SP_NAME = "yegame_sdk";
    // 200 is the agreement flow's (AgreementManager)
    public static final int PERMISSION_REQUEST_CODE = 201;

    /**
     * 读取AndroidManifest中application的meta-data，没有时返回""
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // get(key) accepts any stored type, so an integer meta-data value 1001 comes back as
            // "1001"; an absent key or no meta-data at all falls through to "".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaData error:" + e.getMessage());
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when no network is active, and also when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public static String creatUUID(Context context) {
        return CommonFunctionUtils.creatUUID(context);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /**
     * 检查设备信息和存储权限，缺少的向用户申请
     *
     * @return 全部已授权时为true
     */
    public static boolean checkPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Asks only for what is missing: with phone state granted and storage not, the array
            // holds one entry. The answer arrives later under code 201 in the Activity's
            // onRequestPermissionsResult.
            activity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
        // So false means a request is now pending, not that the user refused.
        return missing.isEmpty();
    }
}
