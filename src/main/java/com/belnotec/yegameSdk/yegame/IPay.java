/*
 * A channel's payment plugin: pay takes the game's PayParams, and isSupportMethod answers with a
 * boolean for a given method name.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * 渠道支付插件，由PayDispatcher按SDK配置反射创建，构造方法为(Activity)
 */
public interface IPay {

    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
