/*
 * Stand-in for the GDT (Tencent ads) attribution SDK's GDTAction (not shipped here): only the calls the
 * SDK's reporters make; each logs what it was given (android.util.Log, tag "GDTAction") and sends nothing.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String actionId, String actionKey, String channel) {
        Log.i(TAG, "init actionId=" + actionId + " actionKey=" + actionKey + " channel=" + channel);
    }

    public static void logAction(String type) {
        Log.i(TAG, "logAction " + type);
    }
}
