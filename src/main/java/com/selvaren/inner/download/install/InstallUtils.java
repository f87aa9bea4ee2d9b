/*
 * Builds the path of a downloaded package under the default download directory, hands the file to
 * ApkUtil for installation, deletes it later on request, and launches an installed app found by
 * its visible label. install records the file in the static gameFile, and rmoveInstalledFile reads
 * that same field, so a delete only targets the file from the most recent install call.
 */
package com.selvaren.inner.download.install;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.selvaren.inner.download.ApkUtil;
import com.selvaren.inner.download.dbcontrol.FileHelper;
import com.selvaren.inner.log.LogUtil;

import java.io.File;
import java.util.List;

public class InstallUtils {

    public static File gameFile;
    /**
     * Created when the class is first loaded, so it is bound to the Looper of the thread that
     * first touches InstallUtils, and posted installs run on that thread.
     */
    private static Handler mHandler = new Handler();

    /**
     * 在应用内安装应用
     */
    public static boolean install(String fileMD5, String fileName, Context context) {
        boolean result = false;
        // The path is the default directory joined with fileName; unlike the file UpdateDialog
        // builds, it has no "(key)" prefix before the name.
        String path = FileHelper.getFileDefaultPath() + File.separator + fileName;
        LogUtil.d("路径：" + path);
        gameFile = new File(path);
        try {
            // A missing file, or any exception while checking, leaves result false.
            if (gameFile.exists()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ApkUtil.install(context, gameFile);
                    }
                });
                // True means the install was posted to the handler, not that it ran or succeeded.
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void rmoveInstalledFile(Context mContext) {
        // Does nothing if install was never called or the recorded file is already gone.
        if (gameFile != null && gameFile.exists()) {
            LogUtil.d("删除安装包文件： " + gameFile.getPath());
            gameFile.delete();
        }
    }

    public static void openApp(final Activity activity, String appName) {
        String packageName = "";
        List<PackageInfo> packageInfos;
        PackageManager packageManager = activity.getPackageManager();
        packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null && !packageInfos.isEmpty()) {
            // Compares appName with each installed package's display label; if several match, the
            // last one in the list wins.
            for (int i = 0; i < packageInfos.size(); i++) {
                if (appName.equals(packageInfos.get(i).applicationInfo.loadLabel(activity.getPackageManager()).toString())) {
                    packageName = packageInfos.get(i).applicationInfo.packageName;
                }
            }

            // Nothing is launched when no label matched or the package has no launch intent.
            if (!TextUtils.isEmpty(packageName)) {
                final Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置任务栈。
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
