/*
 * Holds the parameters of one payment as strings: the buyer's name and uid, the price, the goods,
 * server and role data, the game's order number, an extension string, a pay URL and a signature.
 * Every field starts empty, and the class does no checking or formatting of its own, so callers
 * decide each value's form.
 */
package com.selvaren.inner.base;

/**
 * 一次支付的参数：由游戏的支付参数与当前会话填写，下单和支付页使用
 */
public class PayParam {
    /**
     * userName, price, goodsID and cpOrder are the four values the signature is computed from, so
     * changing any of them after sign is set leaves the signature covering different values.
     */
    private String userName = "";
    private String uid = "";
    /**
     * A string whose format is set by the caller, e.g. String.valueOf of the game's price.
     */
    private String price = "";
    private String goodsName = "";
    private String goodsID = "";
    private String serverName = "";
    private String serverId = "";
    private String roleName = "";
    private String roleID = "";
    private String roleLevel = "";
    private String cpOrder = "";
    private String extendstr = "";
    /**
     * Filled from the game's pay-notify URL.
     */
    private String payUrl = "";
    /**
     * Set last, once the four fields it covers are filled.
     */
    private String sign = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getExtendstr() {
        return extendstr;
    }

    public void setExtendstr(String extendstr) {
        this.extendstr = extendstr;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Prints only userName, price, goodsID, cpOrder, roleID and serverId; uid, goodsName,
        // serverName, roleName, roleLevel, extendstr, payUrl and sign are left out, so the logged
        // line never shows the signature.
        return "PayParam{" + "userName=" + userName + ", price=" + price + ", goodsID=" + goodsID
                + ", cpOrder=" + cpOrder + ", roleID=" + roleID + ", serverId=" + serverId + "}";
    }
}
