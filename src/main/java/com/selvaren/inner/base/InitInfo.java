/*
 * Lazily created singleton that, once init runs with a Context, caches two channel values read
 * through CommonFunctionUtils.getLogicChannel under the prefixes u8channel_ and u8oldchannel_. It
 * also returns the device's Android version, manufacturer and model straight from Build.
 */
package com.selvaren.inner.base;

import android.content.Context;
import android.os.Build;

import com.selvaren.inner.utils.CommonFunctionUtils;

/**
 * 设备与渠道信息，平台初始化时读取一次
 */
public class InitInfo {
    private static InitInfo instance;

    /**
     * Has no default, so getChannel_ID returns null until init has run, while the other two
     * channel fields start empty.
     */
    private String channel_ID;
    private String logicChannel = "";
    private String u8OldChannel = "";

    private InitInfo() {
    }

    public static InitInfo getInstance() {
        if (instance == null) {
            instance = new InitInfo();
        }
        return instance;
    }

    public void init(Context context) {
        logicChannel = CommonFunctionUtils.getLogicChannel(context, "u8channel_");
        u8OldChannel = CommonFunctionUtils.getLogicChannel(context, "u8oldchannel_");
        // A plain copy of the logic channel, so both getters return the same value after init.
        channel_ID = logicChannel;
    }

    public String getChannel_ID() {
        return channel_ID;
    }

    public String getLogicChannel() {
        return logicChannel;
    }

    public String getU8OldChannel() {
        return u8OldChannel;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
