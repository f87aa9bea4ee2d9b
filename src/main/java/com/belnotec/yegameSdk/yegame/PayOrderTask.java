/*
 * Runs on a worker thread: it builds order params from the pay params, asks MergeVerifier for a
 * server order and passes the reply to OrderResponseTask on the UI thread.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.verify.MergeVerifier;

class PayOrderTask implements Runnable {
    final GameSdkManager manager;
    final PayParams params;

    PayOrderTask(GameSdkManager manager, PayParams params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public void run() {
        String response = MergeVerifier.createOrder(manager.buildOrderParams(params));
        manager.activity.runOnUiThread(new OrderResponseTask(this, response));
    }
}
