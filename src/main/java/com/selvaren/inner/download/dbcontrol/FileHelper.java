/*
 * Builds the download and temp directory paths under external storage, creating them on each call,
 * and strips characters not allowed in file names from task IDs.
 */
package com.selvaren.inner.download.dbcontrol;

import android.os.Environment;

import java.io.File;

/**
 * 下载文件的存放位置
 */
public class FileHelper {

    /**
     * 下载完成的文件所在目录：外部存储下的 gamesdk/download（需要存储权限，见存储权限申请）
     */
    public static String getFileDefaultPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "gamesdk/download");
        // The result of mkdirs is not checked, so the path is returned even if the directory could
        // not be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 未下载完成的文件所在目录
     */
    public static String getTempDirPath() {
        File dir = new File(getFileDefaultPath(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 去掉文件名中不能使用的字符
     */
    public static String filterIDChars(String id) {
        if (id == null) {
            // A null ID becomes an empty string, which makes the file name prefix "()".
            return "";
        }
        return id.replaceAll("[\\\\/:*?\"<>|]", "");
    }
}
