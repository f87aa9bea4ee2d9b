/*
 * Keeps the update level and download address in public fields, so other code writes them
 * directly. checkUpdate reads both and, when an update is due, shows UpdateDialog on the given
 * activity's UI thread.
 */
package com.selvaren.inner.maneger;

import android.app.Activity;
import android.text.TextUtils;

import com.selvaren.inner.download.view.UpdateDialog;
import com.selvaren.inner.log.LogUtil;

/**
 * 版本更新：LoginService.init 写入强更等级和下载地址后调用 checkUpdate
 */
public class UpdateHelper {
    private static UpdateHelper singleInstance;

    /**
     * 强更等级：0 不更新，1 提示更新（可取消），2 强制更新（不可取消）
     */
    public int mForceLevel = 0;
    public String mDownloadUrl = "";

    private UpdateHelper() {
    }

    public static UpdateHelper getInstance() {
        if (singleInstance == null) {
            singleInstance = new UpdateHelper();
        }
        return singleInstance;
    }

    public void checkUpdate(final Activity activity) {
        // Copies the fields into locals first, so the dialog posted below gets the values from
        // this call even if the fields change before the Runnable runs.
        final int forceLevel = mForceLevel;
        final String downloadUrl = mDownloadUrl;
        LogUtil.d("checkUpdate force_level=" + forceLevel + " apk_url=" + downloadUrl);
        // Nothing is shown when there is no activity, when the level is 0 or negative, or when the
        // address is null or empty.
        if (activity == null || forceLevel <= 0 || TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new UpdateDialog(activity, forceLevel, downloadUrl).show();
            }
        });
    }
}
