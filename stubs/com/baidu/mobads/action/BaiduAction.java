/*
 * Stand-in for the Baidu ad-attribution SDK's BaiduAction (not shipped here): only the calls the SDK's
 * reporters make; each logs what it was given (android.util.Log, tag "BaiduAction") and sends nothing.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {

    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean printLog) {
        Log.i(TAG, "setPrintLog " + printLog);
    }

    public static void init(Context context, long actionId, String actionKey) {
        Log.i(TAG, "init actionId=" + actionId + " actionKey=" + actionKey);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void logAction(String type) {
        Log.i(TAG, "logAction " + type);
    }

    public static void logAction(String type, JSONObject actionParam) {
        Log.i(TAG, "logAction " + type + " " + actionParam);
    }
}
