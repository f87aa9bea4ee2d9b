/*
 * Reads and writes small UTF-8 text files, treating a path that starts with "/sdcard/" as relative
 * to the external storage directory. Both methods swallow errors: saveInfoInFile logs and returns,
 * and readSaveFileStr logs and returns "".
 */
package com.selvaren.inner.utils;

import android.os.Environment;

import com.selvaren.inner.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    /**
     * /sdcard/ 开头的路径指设备的外部存储
     */
    private static File file(String filePath) {
        if (filePath.startsWith("/sdcard/")) {
            // Example: "/sdcard/bx/id.txt" becomes "bx/id.txt" under
            // Environment.getExternalStorageDirectory(); other paths are used as given.
            return new File(Environment.getExternalStorageDirectory(), filePath.substring("/sdcard/".length()));
        }
        return new File(filePath);
    }

    /**
     * 把一行信息写入文件（覆盖），目录不存在时创建
     */
    public static void saveInfoInFile(String filePath, String value) {
        try {
            File file = file(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked; if the folder still does not exist, the open
                // below throws and the error is logged.
                parent.mkdirs();
            }
            // Opening with append false truncates, so each call replaces the whole file, and a
            // null value leaves an empty file.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
                writer.write(value == null ? "" : value);
            }
        } catch (Exception e) {
            LogUtil.e("saveInfoInFile " + filePath + " : " + e);
        }
    }

    /**
     * 读出文件的内容，文件不存在或读取失败时为 ""
     */
    public static String readSaveFileStr(String filePath) {
        File file = file(filePath);
        if (!file.exists()) {
            // A missing file returns "" without logging, the same value as a failed read, so
            // callers cannot tell the two apart.
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtil.e("readSaveFileStr " + filePath + " : " + e);
            return "";
        }
        // Surrounding whitespace, including a trailing newline, is removed before returning.
        return builder.toString().trim();
    }
}
