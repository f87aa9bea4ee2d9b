/*
 * User data parsed from a login response's data object. Integer flags become booleans, and
 * afterwards only trueName and adult can be changed.
 */
package com.selvaren.inner.base;

import org.json.JSONObject;

/**
 * 登录接口返回的用户信息
 */
public class LoginResult {
    private String uid = "";
    private String username = "";
    private String sid = "";
    private boolean trueName;
    private boolean adult;
    private int trueNameSwitch;

    public LoginResult() {
    }

    /**
     * 由登录结果的 data 构造：uid、username、sid、is_truename、is_adult、truename_switch
     */
    public LoginResult(JSONObject data, String defaultName) {
        uid = data.optString("uid");
        // username falls back to defaultName when the key is absent; uid and sid fall back to an
        // empty string.
        username = data.optString("username", defaultName);
        sid = data.optString("sid");
        // Only the value 1 counts as true; a missing key or any other number gives false, e.g.
        // is_truename 2 gives false.
        trueName = data.optInt("is_truename") == 1;
        adult = data.optInt("is_adult") == 1;
        // Kept as the raw integer, 0 when the key is missing.
        trueNameSwitch = data.optInt("truename_switch");
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getSid() {
        return sid;
    }

    public boolean isTrueName() {
        return trueName;
    }

    public void setTrueName(boolean trueName) {
        this.trueName = trueName;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public int getTrueNameSwitch() {
        return trueNameSwitch;
    }
}
