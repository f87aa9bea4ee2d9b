/*
 * Keeps a per-day registration count and the set of accounts logged in today. Each record is
 * written to app preferences, to a system setting keyed by package name when WRITE_SETTINGS is
 * granted, and to a hidden file under /sdcard/Android when external-storage permission is granted.
 * A register record is the day string from TimeUtil.nowDay() followed by the count. A login record
 * is the accounts joined with "=", with the day as the last segment. When read back, data from a
 * day other than today is treated as empty.
 */
package com.sdk.inner.utils;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.utils.FileUtil;
import com.selvaren.inner.utils.MD5;
import com.selvaren.inner.utils.PreferenceUtil;
import com.selvaren.inner.utils.TimeUtil;

import java.util.HashSet;
import java.util.Set;

public class AccountVerifyManager {

    private static final String TAG = AccountVerifyManager.class.getName();

    private static final String SAVE_VIRTUAL_CODE_SDCARD_PATH = "/sdcard/Android/." + MD5.getMD5String("zwconfig");
    private static final String SAVE_VIRTUAL_CODE_FILE_NAME = "zwconfig";


    public static final String REGISTER_KEY = "sdk_register_key_";
    public static final String LOGIN_KEY = "sdk_login_key_";
    private static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key_";

    public static final String LOGIN_TIMES_KEY = "login_times";
    public static final String REGISTER_TIMES_KEY = "register_times";

    private static final String SAVE_REGISTER_SDCARD_PATH = "/sdcard/Android/";
    private static final String SAVE_REGISTER_FILE_NAME = "zwregister";

    private static final String SAVE_LOGIN_SDCARD_PATH = "/sdcard/Android/";
    private static final String SAVE_LOGIN_FILE_NAME = "zwlogin";



    /**
     * 保存注册的次数
     */
    public static void saveRegisterTimes(Context context, String account) {
        // A null context returns without writing anything.
        if (context == null) {
            return;
        }
        // The new count is today's stored count plus one, so a stored day D with count 3 becomes D
        // followed by 4. If the stored day is not today, the count restarts at 1.
        int currentTimes = getCurrentRegisterTimes(context) + 1;

        String value = TimeUtil.nowDay() + currentTimes;
        try {
            // A failure writing the system setting is swallowed, and the preference and file
            // copies are still written.
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PermissionChecker.PERMISSION_GRANTED) {
                LogUtil.d("virtual setting");
                Settings.System.putString(context.getContentResolver(), REGISTER_KEY + context.getPackageName(), value);
            }
        } catch (Exception e) {
        }

        // The preference key has no package suffix, while the setting key and file name include
        // the package name.
        PreferenceUtil.putString(context, REGISTER_KEY, value);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            // The leading "." hides the file; its name is the MD5 of the base name concatenated
            // with the package name.
            String filePath = SAVE_REGISTER_SDCARD_PATH + "." +MD5.getMD5String(SAVE_REGISTER_FILE_NAME+context.getPackageName());  //  缓存存储路径，外部存储根目录的下一级目录中
            FileUtil.saveInfoInFile(filePath, value);  //  保存上次的缓存记录
        }
        LogUtil.d("保存注册数：" + currentTimes );


    }

    public static void saveLoginAccount(Context context, String account) {
        if (context == null) {
            return;
        }

        String stringBuilder = getLastLoginStr(context);
        StringBuilder stringBuilder1 = new StringBuilder();
        LogUtil.d("登录旧串 = " + stringBuilder);
        // Today's earlier accounts are merged with the new one in a HashSet, so repeats collapse
        // and the order is not kept. For example, today's "a=b=D" plus "a" gives {a, b}, saved as
        // "a=b=D" or "b=a=D".
        Set<String> list = getLastLoginAcount(context);
        list.add(account);
        for (String acount : list) {
            stringBuilder1.append(acount + "=");
        }
        stringBuilder1.append(TimeUtil.nowDay());
        LogUtil.d("登录本次保存 = " + stringBuilder1.toString());

        try {
            if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PermissionChecker.PERMISSION_GRANTED) {
                LogUtil.d("virtual setting");
                Settings.System.putString(context.getContentResolver(), LOGIN_KEY + context.getPackageName(), stringBuilder1.toString());
            }
        } catch (Exception e) {
        }

        PreferenceUtil.putString(context, LOGIN_KEY, stringBuilder1.toString());
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            String filePath = SAVE_LOGIN_SDCARD_PATH + "." + MD5.getMD5String(SAVE_LOGIN_FILE_NAME+context.getPackageName()) ;  //  缓存存储路径，外部存储根目录的下一级目录中
            FileUtil.saveInfoInFile(filePath, stringBuilder1.toString());  //  保存上次的缓存记录
        }

    }

    public static String getLastRegisterStr(Context context) {
        // The registration record is read only from preferences, with no file or setting fallback.
        String str = PreferenceUtil.getString(context, REGISTER_KEY);
        return str;
    }

    public static String getLastLoginStr(Context context) {
        String str = PreferenceUtil.getString(context, LOGIN_KEY);
        // Lookup order is preferences, then the hidden file, then the system setting; the setting
        // is consulted only while WRITE_SETTINGS is granted.
        if (TextUtils.isEmpty(str)) {
            String filePath = SAVE_LOGIN_SDCARD_PATH + "." + MD5.getMD5String(SAVE_LOGIN_FILE_NAME+context.getPackageName());  //  缓存存储路径，外部存储根目录的下一级目录中
            str = FileUtil.readSaveFileStr(filePath);
        }
        if (str.isEmpty()) {
            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PermissionChecker.PERMISSION_GRANTED) {
                    LogUtil.d("register setting");
                    str = Settings.System.getString(context.getContentResolver(), LOGIN_KEY + context.getPackageName());
                }
            } catch (Exception e) {
            }

        }
        return str;
    }

    public static Set<String> getLastLoginAcount(Context context) {
        Set<String> list = new HashSet<>();
        String lastLoginStr = getLastLoginStr(context);

        if (!TextUtils.isEmpty(lastLoginStr)) {
            String lastTime = "";
            if (!TextUtils.isEmpty(lastLoginStr)) {
                // The text after the last "=" is the day the list was saved.
                lastTime = lastLoginStr.substring(lastLoginStr.lastIndexOf("=") + 1);
            }
            LogUtil.d("登录旧串 = " + lastLoginStr + "上次保存的时间戳 = " + lastTime);

            // Accounts are returned only when that day is today; the loop stops one short of the
            // end so the day segment is not taken as an account. Otherwise the set stays empty.
            if (!TextUtils.isEmpty(lastLoginStr) && TimeUtil.nowDay().equals(lastTime)) {
                String[] split = lastLoginStr.split("=");
                for (int i = 0; i < split.length - 1; i++) {
                    String s = split[i];
                    list.add(s);
                }
            }
        }


        return list;
    }


    public static int getCurrentRegisterTimes(Context context) {
        String oldStr = getLastRegisterStr(context);
        int times = 0;
        LogUtil.d("注册旧串 = " + oldStr);
        String lasttime = "";
        if (!TextUtils.isEmpty(oldStr)) {
            // The first 10 characters are taken as the day and the remainder as the count; for
            // example, day D plus "3" yields 3 when D is today, and 0 on any other day.
            lasttime = oldStr.substring(0, 10);
        }
        LogUtil.d("上次 注册 时间 = " + lasttime);

        if (!TextUtils.isEmpty(lasttime) && lasttime.equals(TimeUtil.nowDay())) {
            times = Integer.parseInt(oldStr.substring(10));
        }
        return times;
    }

}
