/*
 * Clears the stored login by removing the "user" and "pwd" keys from the SDK preferences file,
 * reaching it through GameSdkManager's current Activity.
 */
package com.belnotec.yegameSdk.yegame.component;

import android.content.Context;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.SDKTools;

/**
 * 登录时保存的SDK配置（账号、密码），登出时清除
 */
public class SdkConfigManager {
    private static SdkConfigManager instance;

    private SdkConfigManager() {
    }

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            instance = new SdkConfigManager();
        }
        return instance;
    }

    public void reset() {
        // apply returns before the disk write finishes; other keys in the file are left as they
        // are.
        GameSdkManager.getInstance().getActivity().getSharedPreferences(SDKTools.SP_NAME, Context.MODE_PRIVATE).edit()
                .remove("user").remove("pwd").apply();
    }
}
