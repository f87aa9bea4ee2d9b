/*
 * Application entry point that logs each startup hook under the "MergeSDK" tag and defers to
 * chinaApplication. The proxy callbacks of IApplicationListener go to the same superclass onCreate
 * and attachBaseContext.
 */
package com.fenrotix.yy;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.IApplicationListener;
import com.belnotec.yegameSdk.yegame.chinaApplication;

public class GameApplication extends chinaApplication implements IApplicationListener {

    @Override
    public void onCreate() {
        Log.i("MergeSDK", "GameApplication onCreate");
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.i("MergeSDK", "GameApplication attachBaseContext");
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyCreate() {
        Log.i("MergeSDK", "GameApplication onProxyCreate");
        // Calls the superclass onCreate directly, so this class's own onCreate log line is not
        // written on proxy creation.
        super.onCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        Log.i("MergeSDK", "GameApplication onProxyAttachBaseContext");
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
