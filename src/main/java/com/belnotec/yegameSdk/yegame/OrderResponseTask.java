/*
 * Handles the server reply to an order request on the UI thread. A null reply, a state.code other
 * than 1, or a parse error reports -50 to listeners and stops there. On success, the orderID and
 * extension from data are written into the manager's orderId and into the pending pay params,
 * which are then submitted to the pay dispatcher.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseTask implements Runnable {
    final PayOrderTask payTask;
    final String response;

    OrderResponseTask(PayOrderTask task, String response) {
        this.payTask = task;
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null) {
            LogUtil.e("获取订单失败,result:" + response);
            payTask.manager.notifyResult(-50, "获取订单失败,result:" + response);
            return;
        }

        try {
            JSONObject content = new JSONObject(response);
            JSONObject state = content.optJSONObject("state");
            JSONObject data = content.optJSONObject("data");
            int code = state.optInt("code", 0);
            if (code != 1) {
                String msg = state.optString("msg", "获取订单失败");
                payTask.manager.notifyResult(-50, "获取订单失败");
                LogUtil.e("获取订单失败. state = " + code + "; msg = " + msg);
                return;
            }
            LogUtil.e("获取订单成功,result:" + response);

            // notifyPaySuccess later hands this shared orderId to listeners.
            payTask.manager.orderId = data.optString("orderID");
            String extension = data.optString("extension");

            payTask.params.setOrderID(payTask.manager.orderId);
            payTask.params.setExtension(extension);
        } catch (JSONException e) {
            LogUtil.e("获取订单异常,result:" + response);
            e.printStackTrace();
            payTask.manager.notifyResult(-50, "获取订单失败");
            return;
        }
        payTask.manager.submitPay(payTask.params);
    }
}
