/*
 * Mutable bean for an order request; MergeVerifier.createOrder copies each field into a form
 * parameter of the same name, except uid, which is sent as "userID".
 */
package com.belnotec.yegameSdk.yegame.param;

/**
 * 向合并服务器下单的参数（金额单位：分）
 */
public class OrderParams {
    /**
     * String fields start as "" rather than null, so an unset field is sent as an empty value; a
     * setter given null replaces that default, and post then sends the text "null".
     */
    private String isH5game = "";
    private String isClientPay = "";
    /**
     * Numeric fields default to 0 and are sent as text, so an unset uid goes out as "0".
     */
    private int uid;
    private int nums;
    /**
     * Floats are sent through String.valueOf, so money set to 600 appears as "600.0".
     */
    private float money;
    /**
     * Stored independently of money and nums; nothing here computes it from them.
     */
    private float total;
    /**
     * The server's own order id is not a field here; it comes back in the createOrder reply.
     */
    private String gameOrder = "";
    private String productID = "";
    private String productName = "";
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverID = "";
    private String serverName = "";
    private String notifyUrl = "";
    /**
     * Passed through as-is, so any structured content must already be encoded as a string.
     */
    private String extension = "";

    public String getIsH5game() {
        return isH5game;
    }

    public void setIsH5game(String isH5game) {
        this.isH5game = isH5game;
    }

    public String getIsClientPay() {
        return isClientPay;
    }

    public void setIsClientPay(String isClientPay) {
        this.isClientPay = isClientPay;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getGameOrder() {
        return gameOrder;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
