/*
 * Hooks a proxy Application calls on the channel's Application code: attaching the base Context,
 * creation, and configuration changes.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 由代理Application调用的渠道Application入口
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
