/*
 * Small helpers built on PreferenceUtil and the installed package: a persistent device id, a
 * channel name taken from an entry name in the package's META-INF folder, the request signature
 * and the saved login list. The login list lives as one JSON array string under a single
 * preference key. get_loginList parses it. save_loginList and delete_loginList change the list the
 * caller passes in and then rewrite the whole string from it, so the list passed should be the one
 * read with get_loginList, or stored accounts missing from it are lost.
 */
package com.selvaren.inner.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.selvaren.inner.base.LoginInfo;
import com.selvaren.inner.log.LogUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonFunctionUtils {

    private static final String UUID_KEY = "bx_sdk_uuid";
    private static final String LOGIN_LIST_KEY = "bx_sdk_login_list";

    /**
     * 设备唯一标识：第一次生成后保存在偏好设置里，之后一直返回同一个
     */
    public static String creatUUID(Context context) {
        String uuid = PreferenceUtil.getString(context, UUID_KEY);
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID without dashes is 32 lowercase hex characters; once stored it is
            // returned on every later call until the preference is cleared.
            uuid = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(context, UUID_KEY, uuid);
        }
        return uuid;
    }

    /**
     * 逻辑渠道：安装包 META-INF 下名为 prefix+渠道 的文件，返回渠道部分；没有时为 ""
     */
    public static String getLogicChannel(Context context, String prefix) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null || appInfo.sourceDir == null) {
            return "";
        }
        // Example: with prefix "channel_" the search looks for entries starting with
        // "META-INF/channel_", and an entry "META-INF/channel_ch9" yields "ch9".
        String start = "META-INF/" + prefix;
        try (ZipFile zipFile = new ZipFile(appInfo.sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // Entries are scanned in archive order and the first match wins; an entry named
            // exactly the prefix yields "".
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            // Any failure opening or reading the package file is logged and treated as having no
            // channel.
            LogUtil.d("getLogicChannel: " + e);
        }
        return "";
    }

    /**
     * 接口签名：service、appid、按键名排序的 data 字段(k=v&...)与 appkey 拼接后的 MD5
     */
    public static String getSignString(String service, String appId, String appKey, JSONObject data) {
        // Worked example: service "s", appId "1", data {"b":2,"a":1} and appKey "k" give the
        // string "s1a=1&b=2&k", whose MD5 is returned.
        StringBuilder builder = new StringBuilder();
        builder.append(service).append(appId);
        // The TreeSet sorts keys in natural string order, so the signature does not depend on the
        // JSONObject's iteration order.
        TreeSet<String> keys = new TreeSet<>();
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        for (String key : keys) {
            // Every pair, including the last, ends with "&" before the appKey; nested objects and
            // arrays contribute their JSON text.
            builder.append(key).append("=").append(data.opt(key)).append("&");
        }
        builder.append(appKey);
        return MD5.getMD5String(builder.toString());
    }

    public static String getStringKeyForValue(Context context, String key) {
        return PreferenceUtil.getString(context, key);
    }

    public static boolean getStringKeyForBoolValue(Context context, String key, boolean defValue) {
        return PreferenceUtil.getBoolean(context, key, defValue);
    }

    /**
     * 读出保存的登录列表，最后一条是最近登录的账号
     */
    public static List<LoginInfo> get_loginList(Context context) {
        // Always returns a new modifiable list, empty when nothing is stored.
        List<LoginInfo> list = new ArrayList<>();
        String str = PreferenceUtil.getString(context, LOGIN_LIST_KEY);
        if (TextUtils.isEmpty(str)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                list.add(LoginInfo.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 登录成功后保存账号：同名的旧记录去掉，新记录放在最后
     */
    public static void save_loginList(Context context, List<LoginInfo> list, LoginInfo info) {
        // Removing before appending moves an existing account to the end, which marks it as the
        // most recent.
        remove(list, info.getU());
        list.add(info);
        saveList(context, list);
    }

    /**
     * 从登录列表删除一个账号并保存
     */
    public static void delete_loginList(Context context, List<LoginInfo> list, String name) {
        remove(list, name);
        saveList(context, list);
    }

    /**
     * Removes every entry with the given name, not just the first; null entries are passed over
     * and kept here.
     */
    private static void remove(List<LoginInfo> list, String name) {
        Iterator<LoginInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            LoginInfo info = iterator.next();
            if (info != null && TextUtils.equals(info.getU(), name)) {
                iterator.remove();
            }
        }
    }

    private static void saveList(Context context, List<LoginInfo> list) {
        JSONArray array = new JSONArray();
        // Null entries are dropped on writing, so they are gone after the next read.
        for (LoginInfo info : list) {
            if (info != null) {
                array.put(info.toJson());
            }
        }
        PreferenceUtil.putString(context, LOGIN_LIST_KEY, array.toString());
    }
}
