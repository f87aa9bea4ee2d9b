/*
 * Client-side payment calls that read the shared session and payment data from the BaseInfo held
 * by ControlCenter.getInstance(), post form fields to payment and account endpoints, and turn the
 * JSON replies into HttpResultData, a balance bean or a raw string. Most request methods follow
 * the same path: build a String map, post it, parse the body, then copy the "state" and "data"
 * objects out. Every request method catches and prints its exceptions, so callers get back a
 * result whose fields may be null rather than a thrown error. The two order-placing methods show
 * the server's error message as a centered toast on the UI thread, and showMyToast's timers keep
 * that toast visible.
 */
package com.selvaren.inner.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.base.ExtraData;
import com.selvaren.inner.base.InitInfo;
import com.selvaren.inner.base.PayParam;
import com.selvaren.inner.bean.YouBiBalanceBean;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.net.HttpConnectionUtil;
import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.net.HttpUtility;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.utils.BHttpUtil;
import com.selvaren.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Holds no fields of its own; each method reads its inputs from its arguments and from BaseInfo at
 * call time, so changes made to BaseInfo are picked up on the next call.
 */
public class PayService extends HttpUtility {

    /**
     * H5支付系统获取订单号
     */
    public HttpResultData getOrderId(PayParam payParam) {
        // This result is returned even when the request fails: if the post or the JSON parse
        // throws, state and data stay unset.
        HttpResultData httpresult = new HttpResultData();
        String result = "";
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        // sid comes from the session kept in BaseInfo rather than from payParam, so it reflects
        // whatever session is current when the call is made.
        String sid = baseInfo.gSessionId;
        Map<String, String> requestData = new HashMap<>();
        try {
            requestData.put("username", payParam.getUserName());
            requestData.put("sid", sid);
            requestData.put("goodsName", payParam.getGoodsName());
            requestData.put("goodsID", payParam.getGoodsID());
            requestData.put("role", payParam.getRoleID());
            requestData.put("extends", payParam.getExtendstr());
            requestData.put("h5Order", "1");
            // Here the game's cpOrder is sent as remark, whereas getOrderInfo and getWeChatOrder
            // send the extends string as remark and send cpOrder under its own key.
            requestData.put("remark", payParam.getCpOrder());

            result = BHttpUtil.getInstance().post("https://pay.gamebox.example/pay/order", requestData);
            LogUtil.i("getH5OrderId:================" + result);
            // A body that is not JSON throws JSONException here, which is caught below;
            // optJSONObject returns null for a missing or non-object key, so state or data can be
            // null even on a well-formed reply.
            JSONObject jsonObject = new JSONObject(result);
            httpresult.state = jsonObject.optJSONObject("state");
            httpresult.data = jsonObject.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpresult;
    }

    /**
     * Queries pay state through the signed service interface: the fields in jsonRequest are signed
     * together with the action name, app id and app key, then sent as the "data" JSON string next
     * to the signature.
     */
    public HttpResultData getPayState(PayParam payParam) {
        HttpResultData httpresult = new HttpResultData();
        String result = "";
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String action = "sdk.pay.getPayState";
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("username", payParam.getUserName());
            jsonRequest.put("udid", payParam.getUid());
            jsonRequest.put("channel", baseInfo.gChannnel);
            jsonRequest.put("price", payParam.getPrice());
            jsonRequest.put("sdkVersion", baseInfo.sdkVersion);
            // The signature covers jsonRequest as it is at this point, so a field added to it
            // after this call would be sent inside "data" but would not be signed.
            String sign = CommonFunctionUtils.getSignString(action, appId,
                    appKey, jsonRequest);
            LogUtil.i("sign:" + sign);
            Map<String, String> requestData = new HashMap<>();
            requestData.put("service", action);
            requestData.put("appid", appId);
            requestData.put("androidId", baseInfo.androidId);
            // price is sent twice, inside the signed data and as a top-level form field.
            requestData.put("price", payParam.getPrice());
            requestData.put("data", jsonRequest.toString());
            requestData.put("sign", sign);
            result = HttpConnectionUtil.getHttp().postRequset(
                    "https://api.gamebox.example/", requestData);
            // jsonRequest is reused to hold the parsed reply, so the log line below prints the
            // response, not the request.
            jsonRequest = new JSONObject(result);
            httpresult.state = jsonRequest.optJSONObject("state");
            httpresult.data = jsonRequest.optJSONObject("data");
            LogUtil.i("getPayState:" + jsonRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpresult;
    }

    // 查询支付状态
    public HttpResultData getPayStateV2(PayParam payParam) {
        HttpResultData httpresult = new HttpResultData();
        String result = "";
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        Map<String, String> requestData = new HashMap<>();
        try {
            // Only username and price are posted; no signature, session id or app id goes with
            // this query.
            requestData.put("username", payParam.getUserName());
            requestData.put("price", payParam.getPrice());
            requestData.put("price", payParam.getPrice());
            result = BHttpUtil.getInstance().post("https://pay.gamebox.example/pay/payments", requestData);

            JSONObject jsonData = new JSONObject(result);
            httpresult.state = jsonData.optJSONObject("state");
            httpresult.data = jsonData.optJSONObject("data");
            LogUtil.i("getPayState:" + jsonData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpresult;
    }

    /**
     * Returns the raw response body without parsing it, so callers parse it themselves; on any
     * exception it returns an empty string.
     */
    public String getWalletBalance(ExtraData extraData) {
        String result = "";
        HttpResultData httpresult = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        Map<String, String> requestData = new HashMap<>();
        try {
            // "username" carries the login's getU() value, not payParam's user name; a null login
            // throws NullPointerException, which is caught below and gives an empty result.
            String accessToken = baseInfo.login.getU();
            String uid = baseInfo.gUid;
            String roleId = extraData.getRoleID();
            String serverId = extraData.getServerID();
            requestData.put("username", accessToken);
            requestData.put("uid", uid);
            requestData.put("roleId", roleId);
            requestData.put("serverId", serverId);
            result = BHttpUtil.getInstance().post("https://api.gamebox.example/api/game/getRewardBalance", requestData);
            LogUtil.i("getWalletBalance:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    // 获取个人订单信息
    public HttpResultData getOrderInfo(String payChannel, Context context) {
        HttpResultData httpresult = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

        PayParam param = baseInfo.payParam;
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        Map<String, String> params = new HashMap<>();
        try {
            params.put("username", param.getUserName());
            params.put("udid", param.getUid());
            params.put("price", param.getPrice());
            params.put("channel", baseInfo.gChannnel);
            params.put("payChannel", payChannel);
            params.put("serverName", param.getServerName());
            params.put("serverId", param.getServerId());
            params.put("roleName", param.getRoleName());
            params.put("roleID", param.getRoleID());
            params.put("roleLevel", param.getRoleLevel());
            params.put("goodsName", param.getGoodsName());
            params.put("goodsID", param.getGoodsID());
            params.put("cpOrder", param.getCpOrder());
            params.put("extends", param.getExtendstr());
            params.put("notifyURL", param.getPayUrl());
            params.put("remark", param.getExtendstr());
            params.put("sign", param.getSign());
            String result = BHttpUtil.getInstance().post("https://pay.gamebox.example/pay/order", params);
            LogUtil.i("getOrderInfo:" + result);
            JSONObject jsonObject = new JSONObject(result);
            httpresult.state = jsonObject.optJSONObject("state");
            // If the reply has no "state" object, optInt is called on null and throws
            // NullPointerException, which is caught below and leaves state null.
            int code = httpresult.state.optInt("code");
            String msg = httpresult.state.optString("msg");
            // Only code 1 copies data. Any other code leaves data null and, when the message is
            // non-empty, shows it to the user. For example, a state of code 0 with a message
            // returns state set, data null, and a toast with that message.
            if (code == 1) {
                httpresult.data = jsonObject.optJSONObject("data");
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    // context has to be an Activity; otherwise this cast throws
                    // ClassCastException, which the catch swallows, so the message is dropped but
                    // state is still returned.
                    final Activity activity = (Activity) context;
                    // Toast.makeText needs a thread with a Looper, so the toast is built and shown
                    // on the Activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            // With cnt 5000 and the 3000 ms repeat, the toast is shown at 0 ms and
                            // again at 3000 ms, then cancelled at 5000 ms.
                            showMyToast(toast, 5000);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpresult;
    }

    /**
     * Sends the same order request and handles the error toast the same way as getOrderInfo, but
     * it sends no udid or channel and adds a fixed sdkVersion string instead of BaseInfo's.
     */
    public HttpResultData getWeChatOrder(String payChannel, Context context) {
        HttpResultData httpResult = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        PayParam param = baseInfo.payParam;
        Map<String, String> params = new HashMap<>();
        try {
            params.put("username", param.getUserName());
            params.put("price", param.getPrice());
            params.put("payChannel", payChannel);
            params.put("serverName", param.getServerName());
            params.put("serverId", param.getServerId());
            params.put("roleName", param.getRoleName());
            params.put("roleID", param.getRoleID());
            params.put("roleLevel", param.getRoleLevel());
            params.put("goodsName", param.getGoodsName());
            params.put("goodsID", param.getGoodsID());
            params.put("cpOrder", param.getCpOrder());
            params.put("extends", param.getExtendstr());
            params.put("notifyURL", param.getPayUrl());
            params.put("sdkVersion", "3.5.0");
            params.put("remark", param.getExtendstr());
            params.put("sign", param.getSign());
            String result = BHttpUtil.getInstance().post("https://pay.gamebox.example/pay/order", params);
            JSONObject jsonObject = new JSONObject(result);
            httpResult.state = jsonObject.optJSONObject("state");
            int code = httpResult.state.optInt("code");
            String msg = httpResult.state.optString("msg");
            if (code == 1) {
                httpResult.data = jsonObject.optJSONObject("data");
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    final Activity activity = (Activity) context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            showMyToast(toast, 5000);
                        }
                    });
                }
            }
            // Logged only after the code check, so an exception thrown earlier skips this log.
            LogUtil.i("getWeChatInfo: " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Sends only orderId and copies state and data without checking the code, so callers have to
     * read the code in state themselves.
     */
    public HttpResultData checkPayResult(String order_id) {
        HttpResultData httpResult = new HttpResultData();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String appId = baseInfo.gAppId;
        String appKey = baseInfo.gAppKey;
        Map<String, String> params = new HashMap<>();
        try {
            params.put("orderId", order_id);
            String result = BHttpUtil.getInstance().post("https://pay.gamebox.example/order/status", params);
            JSONObject jsonObject = new JSONObject(result);
            httpResult.state = jsonObject.optJSONObject("state");
            httpResult.data = jsonObject.optJSONObject("data");
            LogUtil.i("checkPayResult: " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * Opens the pay page by POSTing to payParam's payUrl; the body is a form string starting with
     * "&", so a price of 6 gives "&money=6". Like any WebView method, this has to run on the
     * thread that created the WebView.
     */
    public void pay(WebView webView) {
        try {
            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
            String gold = String.valueOf(baseInfo.payParam.getPrice());
            String gameOrder = baseInfo.payParam.getPayUrl();
            String postData = "&money=" + gold;
            webView.postUrl(gameOrder, postData.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the reply's state code is 1; optInt treats a missing code as 0, so a
     * reply with no code also yields null.
     */
    public YouBiBalanceBean getYouBiBalance() {
        YouBiBalanceBean balanceBean = null;
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String uid = baseInfo.gUid;
        Map<String, String> requestData = new HashMap<>();
        try {
            InitInfo initInfo = InitInfo.getInstance();
            String channel_id = initInfo.getChannel_ID();
            String logicChannel = initInfo.getLogicChannel();
            String android_version = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phone_model = initInfo.getModel();
            String u8OldChannel = initInfo.getU8OldChannel();

            // channel_id is the only value given a default; the other InitInfo values go into the
            // map as returned, null included.
            if (channel_id == null) {
                channel_id = "";
            }
            requestData.put("decryptChannel", channel_id);
            requestData.put("unDecryptChannel", logicChannel);
            requestData.put("androidVersion", android_version);
            requestData.put("manufacturer", manufacturer);
            requestData.put("phoneModel", phone_model);
            requestData.put("oldChannel", u8OldChannel);
            requestData.put("ver_id", baseInfo.gChannnel);
            requestData.put("uid", uid);
            HttpResultData httpresult = new HttpResultData();
            String result = BHttpUtil.getInstance().post("https://api.gamebox.example/api/game/getboxbalance", requestData);
            JSONObject jsonObject = new JSONObject(result);
            httpresult.state = jsonObject.optJSONObject("state");
            JSONObject object = jsonObject.optJSONObject("data");
            Log.i("gameSDK:", "getBoxBalance:" + object);
            int code = httpresult.state.optInt("code", 0);
            if (code == 1) {
                balanceBean = new YouBiBalanceBean();
                // getInt throws JSONException when coin or point is missing or not numeric, and a
                // null data object throws NullPointerException; both are caught and printed.
                balanceBean.setCoin(object.getInt("coin"));
                balanceBean.setPoint(object.getInt("point"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return balanceBean;
    }

    // Re-shows the toast every 3 seconds until cnt milliseconds have passed
    public void showMyToast(final Toast toast, final int cnt) {
        // The first timer re-shows the toast every 3000 ms from time 0. The second fires once
        // after cnt ms and cancels the toast and both timers. A negative cnt makes
        // Timer.schedule throw IllegalArgumentException, and then the repeating timer is never
        // cancelled.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Runs on the Timer's own background thread, not on the UI thread.
                toast.show();
            }
        }, 0, 3000);
        final Timer stopTimer = new Timer();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // These cancels run on stopTimer's thread; cancelling stopTimer from inside its
                // own task lets this run finish, and then that thread ends.
                toast.cancel();
                timer.cancel();
                stopTimer.cancel();
            }
        }, cnt);
    }

}
