/*
 * Callbacks the game implements to hear SDK outcomes: a code and message, init, a verified login
 * token, logout, a paid order id, and exit.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;

/**
 * 游戏接收SDK回调的接口
 */
public interface IListener {

    void onResult(int code, String msg);

    void onInit();

    void onLoginResult(SDKToken token);

    void onLogout();

    void onPayResult(String orderId);

    void onExit();
}
