/*
 * Lazily created singleton through which a channel plugin reports events; each method forwards to
 * GameSdkManager, and a login result is first reshaped into the JSON the merge server verification
 * reads.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道插件的事件入口：把渠道的初始化、登录、登出、退出等事件转给GameSdkManager
 */
public class chinaImpl {
    private static chinaImpl instance;

    private chinaImpl() {
    }

    public static chinaImpl getInstance() {
        if (instance == null) {
            instance = new chinaImpl();
        }
        return instance;
    }

    public void setActivityCallback(IActivityCallback callback) {
        GameSdkManager.getInstance().addActivityCallback(callback);
    }

    public void onInit() {
        GameSdkManager.getInstance().notifyInitSuccess();
    }

    public void onResult(int code, String msg) {
        GameSdkManager.getInstance().notifyResult(code, msg);
    }

    /**
     * 插件传来{"uid":..,"accessToken"或"token":..}，转成验证所读的{"data":{"uid":..,"sid":..}}
     */
    public void onLoginResult(String json) {
        // Starts as the raw input, so if parsing fails the plugin's string goes to verification
        // unchanged.
        String token = json;
        try {
            JSONObject result = new JSONObject(json);
            JSONObject data = new JSONObject();
            data.put("uid", result.opt("uid"));
            // accessToken wins when both keys exist: {"uid":"42","token":"t"} becomes
            // {"data":{"uid":"42","sid":"t"}}. A missing uid gives null, and put with a null value
            // drops the key.
            data.put("sid", result.has("accessToken") ? result.opt("accessToken") : result.opt("token"));
            token = new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            LogUtil.e("login result parse error:" + e.getMessage());
        }
        GameSdkManager.getInstance().verifyToken(token);
    }

    public void onPayResult(String orderId) {
        // Stored on the manager before the success notice is sent.
        GameSdkManager.getInstance().orderId = orderId;
        GameSdkManager.getInstance().notifyPaySuccess();
    }

    public void onLogout() {
        GameSdkManager.getInstance().logout();
    }

    public void onExit() {
        GameSdkManager.getInstance().notifyExit();
    }
}
