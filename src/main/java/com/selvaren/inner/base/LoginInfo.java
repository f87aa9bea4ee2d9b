/*
 * One saved login entry of u and p that round-trips through JSON under the keys "u" and "p".
 */
package com.selvaren.inner.base;

import org.json.JSONObject;

/**
 * 一条登录记录：账号(u)与密码(p)，登录列表按此保存
 */
public class LoginInfo {
    private String u;
    private String p;

    public LoginInfo() {
    }

    public LoginInfo(String u, String p) {
        this.u = u;
        this.p = p;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // Null fields are written as empty strings, so the JSON always holds both keys.
            object.put("u", u == null ? "" : u);
            object.put("p", p == null ? "" : p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static LoginInfo fromJson(JSONObject object) {
        // optString gives an empty string for a missing key, so a record saved with null fields
        // comes back with empty strings, not null.
        return new LoginInfo(object.optString("u"), object.optString("p"));
    }
}
