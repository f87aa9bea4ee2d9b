/*
 * Holds the outcome of a login verification: a success flag, the user and channel-user IDs, the
 * channel username, a token, an error message and extension data, each read and written through
 * plain getters and setters.
 */
package com.belnotec.yegameSdk.yegame.verify;

/**
 * 登录验证结果：用户ID、渠道用户ID和用户名、登录token、扩展数据
 */
public class SDKToken {
    /**
     * Starts as false, so a fresh instance reports failure until setSuc(true) is called.
     */
    private boolean suc;
    /**
     * Every string field starts as an empty string, so a getter returns "" rather than null unless
     * its setter was given null.
     */
    private String userID = "";
    private String sdkUserID = "";
    private String sdkUsername = "";
    /**
     * Read through getToken_bg and written through setbgToken; no accessor is named after token
     * itself.
     */
    private String token = "";
    private String errorMsg = "";
    private String extension = "";

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken_bg() {
        return token;
    }

    public void setbgToken(String token) {
        this.token = token;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
