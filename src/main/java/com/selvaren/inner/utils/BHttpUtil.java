/*
 * Sends a form POST to a platform endpoint and returns what HttpConnectionUtil returns for it. The
 * body holds the caller's fields plus the shared app and device fields read from ControlCenter's
 * BaseInfo at call time. The singleton keeps no state besides itself.
 */
package com.selvaren.inner.utils;

import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.net.HttpConnectionUtil;
import com.selvaren.inner.platform.ControlCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台接口的表单POST：调用方的字段（params 可为 null）加上调用方没给的公共字段
 * （appid、channel、udid、packageName、sdkVersion），返回响应正文
 */
public class BHttpUtil {
    private static BHttpUtil instance;

    private BHttpUtil() {
    }

    public static BHttpUtil getInstance() {
        if (instance == null) {
            instance = new BHttpUtil();
        }
        return instance;
    }

    public String post(String url, Map<String, String> params) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // A new map is filled so the caller's map is never changed by the added fields.
        Map<String, String> request = new HashMap<>();
        if (params != null) {
            request.putAll(params);
        }
        // Caller values win: if params already has appid "9", it stays "9" and only the missing
        // common keys are filled from BaseInfo.
        putIfAbsent(request, "appid", baseInfo.gAppId);
        putIfAbsent(request, "channel", baseInfo.gChannnel);
        putIfAbsent(request, "udid", baseInfo.UUID);
        putIfAbsent(request, "packageName", baseInfo.packageName);
        putIfAbsent(request, "sdkVersion", baseInfo.sdkVersion);
        return HttpConnectionUtil.getHttp().postRequset(url, request);
    }

    /**
     * A null BaseInfo value is sent as "" rather than left out, so all five common keys are always
     * in the request.
     */
    private static void putIfAbsent(Map<String, String> request, String key, String value) {
        if (!request.containsKey(key)) {
            request.put(key, value == null ? "" : value);
        }
    }
}
