/*
 * Payment adapter that forwards every pay request to the shared YYsdkSDK instance and reports
 * every method name as supported.
 */
package com.fenrotix.yy;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class YYSdkPay implements IPay {

    public YYSdkPay(Activity context) {

    }

    @Override
    public void pay(PayParams data) {
        YYsdkSDK.getInstance().pay(data);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        //所有方法都视为支持
        return true;
    }
}
