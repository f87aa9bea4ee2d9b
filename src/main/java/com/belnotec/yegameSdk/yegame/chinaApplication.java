/*
 * Application base class for channel builds: after the framework's own onCreate runs, it hands
 * itself to UploadInfoManager.applicationInit.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Application;

import com.belnotec.yegameSdk.yegame.yy.UploadInfoManager;

/**
 * SDK的Application基类，渠道的GameApplication继承它；启动时初始化广告归因上报
 */
public class chinaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UploadInfoManager.getInstance().applicationInit(this);
    }
}
