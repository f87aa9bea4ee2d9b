/*
 * Holds the channel's IPay plugin, built by initChannel from a configured class name and the
 * current Activity; pay forwards to it and needs initChannel to have succeeded first.
 */
package com.belnotec.yegameSdk.yegame.component;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;

/**
 * 支付分发：按渠道号创建渠道的IPay插件，并把支付转给它
 */
public class PayDispatcher {
    private static PayDispatcher instance;
    private IPay payPlugin;

    private PayDispatcher() {
    }

    public static PayDispatcher getInstance() {
        if (instance == null) {
            instance = new PayDispatcher();
        }
        return instance;
    }

    /**
     * SDK配置中PAY_PLUGIN_<渠道号>给出插件类名，以游戏Activity构造
     */
    public void initChannel(int channelId) throws Exception {
        // Channel 7 reads "PAY_PLUGIN_7"; a missing key, an unknown class or a class without an
        // (Activity) constructor throws out of this method.
        String className = GameSdkManager.getInstance().getSdkParams().getString("PAY_PLUGIN_" + channelId);
        LogUtil.i("init pay plugin " + className + " for channel " + channelId);
        payPlugin = (IPay) Class.forName(className).getConstructor(Activity.class)
                .newInstance(GameSdkManager.getInstance().getActivity());
    }

    public void pay(PayParams params) {
        payPlugin.pay(params);
    }
}
