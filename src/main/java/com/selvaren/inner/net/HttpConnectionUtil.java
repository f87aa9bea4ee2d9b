/*
 * Sends the platform's HTTP requests and always gives back a JSON string. Failures of any kind
 * become a {"state":{"code":-1,...},"data":{}} body from failResult. postRequset writes the form
 * with HttpURLConnection itself, while getRequest runs UrlFetchCallable on a new thread and waits
 * with a time limit. Both put the address through resolve first, so one system property can
 * redirect all traffic to another server.
 */
package com.selvaren.inner.net;

import com.sdk.inner.utils.UrlFetchCallable;
import com.selvaren.inner.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 平台的HTTP请求：表单POST与GET（GET由 UrlFetchCallable 完成）。
 * 所有请求地址先经过 resolve：系统属性 sdk.server 设置时替换地址的协议、主机与端口。
 */
public class HttpConnectionUtil {
    /**
     * Milliseconds; getRequest also adds the two values together, giving a 25000 ms overall wait.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private static HttpConnectionUtil instance;

    private HttpConnectionUtil() {
    }

    public static HttpConnectionUtil getHttp() {
        if (instance == null) {
            instance = new HttpConnectionUtil();
        }
        return instance;
    }

    /**
     * sdk.server（如 http://127.0.0.1:34567）设置时，用它替换 url 的协议+主机(+端口)；否则原样返回
     */
    public static String resolve(String url) {
        String server = System.getProperty("sdk.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + rest;
    }

    /**
     * 表单编码：k1=v1&k2=v2，值为 null 时写成空串
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            // Pairs follow the map's own iteration order. If encoding throws, the pairs already
            // appended are still returned.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 表单POST，返回响应正文；连接失败时返回 {"state":{"code":-1,"msg":"连接服务器失败"}}
     */
    public String postRequset(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            byte[] body = encodeParams(params).getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null.
            // That is why the read below is guarded.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] bytes = new byte[4096];
                    int len;
                    while ((len = input.read(bytes)) != -1) {
                        buffer.write(bytes, 0, len);
                    }
                }
            }
            String result = buffer.toString("UTF-8");
            // Any status other than 200, including other 2xx codes, discards the body read above.
            // The caller gets a failure JSON carrying the code instead.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.e("post " + url + " http " + code);
                return failResult("服务器错误:" + code);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e("post " + url + " : " + e);
            return failResult("连接服务器失败");
        } finally {
            // Disconnects on success and on every failure path. conn is null only when the
            // exception came before openConnection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * GET：参数拼到地址后，由 UrlFetchCallable 取回正文，最多等待读取超时
     */
    public String getRequest(String url, Map<String, String> params) {
        String query = encodeParams(params);
        String fullUrl = resolve(url);
        if (!query.isEmpty()) {
            // Appends with '&' when the resolved address already has a query and with '?'
            // otherwise. For example, "/a?x=1" plus "y=2" gives "/a?x=1&y=2".
            fullUrl = fullUrl + (fullUrl.contains("?") ? "&" : "?") + query;
        }
        FutureTask<String> task = new FutureTask<>(new UrlFetchCallable(fullUrl, new StringBuilder()));
        new Thread(task).start();
        try {
            // Blocks the calling thread for up to CONNECT_TIMEOUT + READ_TIMEOUT. A timeout,
            // interruption or exception in the callable lands in the catch below.
            String result = task.get(CONNECT_TIMEOUT + READ_TIMEOUT, TimeUnit.MILLISECONDS);
            return result == null ? failResult("服务器错误") : result;
        } catch (Exception e) {
            // Interrupts the worker thread so a request that is past its deadline does not keep
            // running.
            task.cancel(true);
            LogUtil.e("get " + url + " : " + e);
            return failResult("连接服务器失败");
        }
    }

    /**
     * Builds the same state/data shape the server returns. Because code -1 is never 1,
     * HttpUtility.parse turns this into an empty data object and the msg reaches the caller.
     */
    private static String failResult(String msg) {
        JSONObject object = new JSONObject();
        JSONObject state = new JSONObject();
        try {
            state.put("code", -1);
            state.put("msg", msg);
            object.put("state", state);
            object.put("data", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
