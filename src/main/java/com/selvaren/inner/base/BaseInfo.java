/*
 * Gathers the platform's shared mutable state in public fields: game parameters, device
 * identifiers, the current login session, and the latest payment and role data. Callers read and
 * write the fields directly.
 */
package com.selvaren.inner.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台运行时的公共信息：游戏参数、设备信息、当前登录会话、支付参数与角色信息
 */
public class BaseInfo {
    // 游戏参数
    public String gAppId = "";
    public String gAppKey = "";
    public String gChannnel = "";
    public String packageName = "";
    public String gameVer = "";
    /**
     * The only string field here with a non-empty default.
     */
    public String sdkVersion = "3.5.0";
    // 平台渠道（广告上报渠道），由初始化接口或清单 channel_name 给出
    public String platformChannel = "";

    // 设备信息
    public String UUID = "";
    public String androidId = "";
    public String oaId = "";
    public String gIMSI1 = "";
    public String gIMSI2 = "";
    public String ttdid = "";
    public String ttiid = "";
    public String ttssid = "";

    // 登录会话
    public String gUid = "";
    public String gSessionId = "";
    public String userName = "";
    /**
     * login, loginResult, payParam and extraData stay null until assigned, unlike the string
     * fields and the list.
     */
    public LoginInfo login;
    public List<LoginInfo> loginList = new ArrayList<>();
    public LoginResult loginResult;

    // 支付与角色
    public PayParam payParam;
    public ExtraData extraData;
}
