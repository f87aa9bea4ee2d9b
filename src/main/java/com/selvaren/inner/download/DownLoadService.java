/*
 * Bound service that owns one DownLoadManager, created in onCreate and handed to binding clients
 * through DownloadBinder.
 */
package com.selvaren.inner.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 下载服务，绑定后通过 DownloadBinder 取得下载管理器
 */
public class DownLoadService extends Service {

    private DownLoadManager downLoadManager;
    private final DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public DownLoadManager getDownloadManager() {
            return downLoadManager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downLoadManager = new DownLoadManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops every task when the service is destroyed; each worker run sees the stop at its
        // next check and reports STOP.
        if (downLoadManager != null) {
            downLoadManager.stopAllTask();
        }
        super.onDestroy();
    }
}
