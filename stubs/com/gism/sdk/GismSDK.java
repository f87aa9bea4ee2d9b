/*
 * Stand-in for the UC (gism) attribution SDK's GismSDK (not shipped here): only the calls the SDK's
 * reporters make; each logs what it was given (android.util.Log, tag "GismSDK") and sends nothing.
 */
package com.gism.sdk;

import android.util.Log;

public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onEvent(GismEventBuilder event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }
}
