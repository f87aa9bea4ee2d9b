/*
 * Stand-in for the Juliang (applog) attribution SDK's AppLog (not shipped here): only the calls the SDK's
 * reporters make. Each logs what it was given (android.util.Log, tag "AppLog", and the InitConfig's
 * ILogger once init has run) and sends nothing. The device ids are made on the first init; the OAID
 * observer is told at once, with the empty OAID this machine has.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class AppLog {

    private static final String TAG = "AppLog";

    private static InitConfig sConfig;
    private static String sUserUniqueId;
    private static String sDid = "";
    private static String sIid = "";
    private static String sSsid = "";

    private static void log(String msg) {
        Log.i(TAG, msg);
        if (sConfig != null && sConfig.logger != null) {
            sConfig.logger.log(msg, null);
        }
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
        log("setUserUniqueID " + id);
    }

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        if (sDid.isEmpty()) {
            sDid = UUID.randomUUID().toString();
            sIid = UUID.randomUUID().toString();
            sSsid = UUID.randomUUID().toString();
        }
        log("init " + config + " user=" + sUserUniqueId);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        log("setOaidObserver");
        observer.onOaidLoaded(new IOaidObserver.Oaid(""));
    }

    public static String getDid() {
        return sDid;
    }

    public static String getIid() {
        return sIid;
    }

    public static String getSsid() {
        return sSsid;
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }
}
