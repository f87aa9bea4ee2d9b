/*
 * Loads the SDK properties from the assets file once through load, then hands them out wrapped as
 * SDKParams, and separately returns a copy of the application's manifest meta-data. load must run
 * before getSdkParams, since that method wraps whatever config holds at the moment it is called.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.SDKParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取assets中的SDK配置文件（渠道插件类名、合并服务器地址等）和AndroidManifest的meta-data
 */
public class ConfigLoader {
    public static final String CONFIG_FILE = "yegame_config.properties";
    private static ConfigLoader instance;
    private Properties config;

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void load(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // The reader fixes the charset at UTF-8; Properties.load on a bare stream would read
            // the bytes as ISO-8859-1 and garble non-Latin values.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            LogUtil.e("load " + CONFIG_FILE + " failed:" + e.getMessage());
        }
        // Assigned even when reading failed, so a missing asset leaves an empty Properties and
        // every lookup then returns null.
        config = properties;
    }

    public SDKParams getSdkParams(Context context) {
        return new SDKParams(config);
    }

    public Bundle getExtras(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : new Bundle(metaData);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getExtras error:" + e.getMessage());
            return new Bundle();
        }
    }
}
