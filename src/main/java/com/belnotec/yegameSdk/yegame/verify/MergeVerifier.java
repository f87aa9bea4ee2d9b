/*
 * Every merge server request goes through post: baseParams seeds appID and channelID, each method
 * adds its own fields, and post form-encodes them in insertion order, sends them to MERGE_URL plus
 * a fixed path and returns the reply body. getInitConfig and createOrder return that raw text,
 * verifyToken parses it into an SDKToken, and the two submit methods only log it.
 */
package com.belnotec.yegameSdk.yegame.verify;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.selvaren.inner.net.HttpConnectionUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 与合并服务器的通讯（地址为SDK配置的MERGE_URL）：初始化配置、登录验证、下单、角色数据、实名信息。
 * 需在子线程调用
 */
public class MergeVerifier {

    /**
     * @return 服务器返回的初始化JSON，网络失败为null
     */
    public static String getInitConfig() {
        GameSdkManager manager = GameSdkManager.getInstance();
        Map<String, String> params = baseParams();
        params.put("sdkVersionCode", manager.getSdkVersionCode());
        params.put("deviceID", manager.getUuid());
        return post("/api/merge/init", params);
    }

    /**
     * @param extension 渠道登录结果 {"data":{"uid":..,"sid":..}}
     */
    public static SDKToken verifyToken(String extension) {
        Map<String, String> params = baseParams();
        params.put("extension", extension);
        SDKToken token = new SDKToken();
        try {
            // A null body from a failed post, or a reply that is not JSON, throws here and is
            // caught below, so the caller gets a token never marked successful, carrying an error
            // message.
            JSONObject json = new JSONObject(post("/api/merge/verify", params));
            JSONObject state = json.getJSONObject("state");
            // Success needs state.code to be exactly 1; a missing code reads as 0 and fails,
            // keeping the server's msg, or "" if absent, as the error.
            if (state.optInt("code", 0) != 1) {
                token.setErrorMsg(state.optString("msg"));
                return token;
            }
            // getJSONObject throws when data is missing despite code 1, which also ends in the
            // catch; optString fills each absent field with "".
            JSONObject data = json.getJSONObject("data");
            token.setSuc(true);
            token.setUserID(data.optString("userID"));
            token.setSdkUserID(data.optString("sdkUserID"));
            token.setSdkUsername(data.optString("sdkUserName"));
            token.setbgToken(data.optString("token"));
            token.setExtension(data.optString("extension"));
        } catch (Exception e) {
            token.setErrorMsg("验证失败:" + e.getMessage());
        }
        return token;
    }

    /**
     * @return 服务器返回的下单JSON（data中有orderID、extension），网络失败为null
     */
    public static String createOrder(OrderParams order) {
        Map<String, String> params = baseParams();
        // uid is sent under the name "userID", not "uid".
        params.put("userID", String.valueOf(order.getUid()));
        params.put("isH5game", order.getIsH5game());
        params.put("isClientPay", order.getIsClientPay());
        params.put("nums", String.valueOf(order.getNums()));
        params.put("money", String.valueOf(order.getMoney()));
        params.put("total", String.valueOf(order.getTotal()));
        params.put("gameOrder", order.getGameOrder());
        params.put("productID", order.getProductID());
        params.put("productName", order.getProductName());
        params.put("roleID", order.getRoleID());
        params.put("roleName", order.getRoleName());
        params.put("roleLevel", order.getRoleLevel());
        params.put("serverID", order.getServerID());
        params.put("serverName", order.getServerName());
        params.put("notifyUrl", order.getNotifyUrl());
        params.put("extension", order.getExtension());
        return post("/api/merge/order", params);
    }

    public static void submitExtraData(UserExtraData data) {
        Map<String, String> params = baseParams();
        params.put("dataType", String.valueOf(data.getDataType()));
        params.put("userID", data.getUserID());
        params.put("userName", data.getUserName());
        params.put("roleID", data.getRoleID());
        params.put("roleName", data.getRoleName());
        params.put("roleLevel", data.getRoleLevel());
        params.put("roleCTime", String.valueOf(data.getRoleCTime()));
        params.put("payLevel", data.getPayLevel());
        params.put("serverID", data.getServerID());
        params.put("serverName", data.getServerName());
        params.put("extension", data.getExtension());
        // post runs before the log call, so the request is sent even with logging off; a failed
        // request logs as "null".
        LogUtil.i("submitExtraData result:" + post("/api/merge/extraData", params));
    }

    public static void submitVerifyInfo(String info) {
        Map<String, String> params = baseParams();
        params.put("userID", GameSdkManager.getInstance().getUserId());
        params.put("info", info);
        LogUtil.i("submitVerifyInfo result:" + post("/api/merge/verifyInfo", params));
    }

    private static Map<String, String> baseParams() {
        // LinkedHashMap keeps insertion order, so appID and channelID always lead the body, as in
        // appID=1&channelID=2&extension=...
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appID", GameSdkManager.getInstance().getAppId());
        params.put("channelID", GameSdkManager.getInstance().getMergeChannel());
        return params;
    }

    private static String post(String path, Map<String, String> params) {
        // MERGE_URL and the path are joined with no separator handling, so a base ending in "/"
        // yields a double slash before "api", before HttpConnectionUtil.resolve sees it.
        String url = HttpConnectionUtil.resolve(GameSdkManager.getInstance().getSdkParams().getString("MERGE_URL") + path);
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Key and value are URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c";
                // String.valueOf turns a null value into the text "null".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for waiting on data; expiry raises an
            // IOException caught below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            StringBuilder result = new StringBuilder();
            // getInputStream throws for HTTP error statuses of 400 and up, so those replies also
            // yield null rather than their body.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so a multi-line reply comes back joined into
                    // one line.
                    result.append(line);
                }
            }
            LogUtil.d("post " + url + " -> " + result);
            return result.toString();
        } catch (IOException e) {
            LogUtil.e("post " + url + " failed:" + e.getMessage());
            // null is the only failure signal: verifyToken turns it into an error token,
            // getInitConfig and createOrder return it, and the submit methods log it.
            return null;
        }
    }
}
