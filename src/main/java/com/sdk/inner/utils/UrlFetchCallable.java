/*
 * Fetches a URL with a default HttpURLConnection request and returns the response body as a
 * string. On HTTP 200 the body's lines are appended to the caller's builder and its whole content
 * is returned. Any other status returns null. An exception returns a small JSON error object
 * instead.
 */
package com.sdk.inner.utils;

import com.selvaren.inner.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class UrlFetchCallable implements Callable<String> {
    final String finalFullUrl;
    /**
     * Shared with the caller: lines are appended without separators, and anything already in it is
     * kept and returned as part of the result.
     */
    final StringBuilder strBuffer;

    public UrlFetchCallable(String finalFullUrl, StringBuilder strBuffer) {
        this.finalFullUrl = finalFullUrl;
        this.strBuffer = strBuffer;
    }

    public String call() throws Exception {
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        String result = null;
        try {
            URL url = new URL(finalFullUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 200 response is read; for any other status, result stays null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new InputStreamReader(conn.getInputStream());
                BufferedReader br = new BufferedReader(in);
                String data = null;
                while ((data = br.readLine()) != null) {
                    strBuffer.append(data);
                }
                result = strBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Exception:" + e);

            // The error reply has the shape {"state":{"code":-1},"msg":"..."}, with the exception
            // text after the message prefix.
            JSONObject jObject = new JSONObject();
            JSONObject jState = new JSONObject();
            jState.put("code", -1);
            jObject.put("msg","連接服務器失敗:" + e);
            jObject.put("state",jState);
            result = jObject.toString();
            return result;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.e("result:" + result);
        return result;
    }
}
