/*
 * Mutable bean describing a game purchase, the argument of IPay.pay and ISDK.pay; unlike
 * OrderParams, whose amounts are in fen, price here is in yuan.
 */
package com.belnotec.yegameSdk.yegame.param;

/**
 * 游戏的支付参数（价格单位：元）
 */
public class PayParams {
    /**
     * Strings default to "" so a field never set reads as empty, not null; a setter given null
     * replaces that default.
     */
    private String orderID = "";
    /**
     * coinNum and ratio are plain ints stored as given; nothing here relates them to price.
     */
    private int coinNum;
    private int ratio;
    private String productID = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * A float in yuan; in fen, the unit OrderParams uses, 6.0 here equals 600.
     */
    private float price;
    /**
     * Defaults to 0, so a caller that never sets it passes a count of zero.
     */
    private int buyNum;
    private String roleID = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverID = "";
    private String serverName = "";
    /**
     * Kept as text like the role fields, not as a number.
     */
    private String vip = "";
    /**
     * Named payNotifyUrl here but notifyUrl in OrderParams, so copying between the two needs the
     * names mapped.
     */
    private String payNotifyUrl = "";
    /**
     * Opaque text stored as given.
     */
    private String extension = "";

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
