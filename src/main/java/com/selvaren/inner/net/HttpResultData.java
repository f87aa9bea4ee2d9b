/*
 * Carries one parsed response as two JSON parts. toString rebuilds {"state":...,"data":...} and
 * writes {} in place of a null part.
 */
package com.selvaren.inner.net;

import org.json.JSONObject;

/**
 * 接口返回：state {code, msg} 与 data
 */
public class HttpResultData {
    public JSONObject state;
    public JSONObject data;

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("state", state == null ? new JSONObject() : state);
            object.put("data", data == null ? new JSONObject() : data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
