package com.cynoren.channel.bingxuer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.chinaApplication;
import com.belnotec.yegameSdk.yegame.IApplicationListener;

/**
 * Application class that logs its attach and create steps and then defers to chinaApplication.
 * Through IApplicationListener it also accepts proxied attach and create calls and sends them to
 * the same base implementations. It ignores proxied configuration changes.
 */
public class GameApplication extends chinaApplication implements IApplicationListener {
    @Override
    public void onCreate() {
    	Log.i("MergeSDK","GameApplication onCreate");
        super.onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
    	Log.i("MergeSDK","GameApplication attachBaseContext");
        super.attachBaseContext(base);
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

	@Override
	public void onProxyAttachBaseContext(Context base) {
		Log.i("MergeSDK","GameApplication onProxyAttachBaseContext");
        // This calls super directly, bypassing this class's own attachBaseContext override, so
        // only the proxy log line is printed.
        super.attachBaseContext(base);
	}

	@Override
	public void onProxyCreate() {
		Log.i("MergeSDK","GameApplication onProxyCreate");
        // As with attach, super is called directly, so the plain onCreate log is not printed as
        // well.
        super.onCreate();
	}

	@Override
	public void onProxyConfigurationChanged(Configuration config) {
		
	}
}
