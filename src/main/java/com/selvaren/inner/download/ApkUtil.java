/*
 * Opens the system package installer on a given file, or only logs an error when the file is null
 * or missing.
 */
package com.selvaren.inner.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selvaren.inner.log.LogUtil;

import java.io.File;

/**
 * 调起系统安装器安装 apk
 */
public class ApkUtil {

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static void install(Context context, File file) {
        if (file == null || !file.exists()) {
            LogUtil.e("安装包不存在：" + file);
            return;
        }
        LogUtil.d("安装：" + file.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type lets the system match the intent to its
        // installer.
        intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        // NEW_TASK lets a non-Activity context start the installer; the grant flag lets the
        // receiving app read the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
