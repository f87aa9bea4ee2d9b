/*
 * Forwards each game-facing call (init, login, logout, pay, role submit, exit) to the
 * ControlCenter singleton, keeping only the Activity given at init. sdkInit must run before
 * sdkLogin and sdkPay, since both pass that stored Activity, which is null until then. sdkPay does
 * the most work itself: it copies the game's PayParams and the current session from BaseInfo into
 * a new PayParam, signs it, and stores it on BaseInfo before handing off.
 */
package com.belnotec.yyzhangwan;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.base.PayParam;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.SDKTools;

/**
 * 渠道SDK门面：两个渠道插件都经它调用自有平台（初始化、登录、注销、支付、角色信息、退出），
 * 平台的结果回到 setSdkListener 设置的监听
 */
public class BelnoTecSDK {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static BelnoTecSDK instance;

    /**
     * Set only by sdkInit and passed on by sdkLogin and sdkPay.
     */
    private Activity mActivity;

    private BelnoTecSDK() {
    }

    public static BelnoTecSDK getInstance() {
        if (instance == null) {
            instance = new BelnoTecSDK();
        }
        return instance;
    }

    public void setSdkListener(BelnoTecListener listener) {
        ControlCenter.getInstance().setListener(listener);
    }

    /**
     * 用渠道的 appid、appkey 启动平台：协议流程、平台配置（含更新检查）、上报初始化，完成后回调 onInit
     */
    public void sdkInit(Activity activity, boolean debug, String appid, String appkey) {
        mActivity = activity;
        // Both debug flags are set before ControlCenter.init is called, so they are already in
        // place when the platform starts.
        SDKTools.setDEBUG(debug);
        LogUtil.DEBUG = debug;
        LogUtil.i("sdkInit appid=" + appid);
        ControlCenter.getInstance().init(activity, appid, appkey);
    }

    public void sdkLogin() {
        ControlCenter.getInstance().login(mActivity);
    }

    public void sdkLogout() {
        ControlCenter.getInstance().logout();
    }

    /**
     * 支付：游戏的支付参数与当前会话填入 BaseInfo.payParam，由平台下单、打开支付页；
     * auto 为 true 时支付页关闭后查询结果并回调（onPayResult 或 onResult）
     */
    public void sdkPay(PayParams params, boolean auto) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        PayParam payParam = new PayParam();
        payParam.setUserName(baseInfo.userName);
        payParam.setUid(baseInfo.gUid);
        // The price becomes text through String.valueOf, so its form follows whatever type
        // PayParams returns.
        payParam.setPrice(String.valueOf(params.getPrice()));
        payParam.setGoodsName(params.getProductName());
        payParam.setGoodsID(params.getProductID());
        payParam.setServerName(params.getServerName());
        payParam.setServerId(params.getServerID());
        payParam.setRoleName(params.getRoleName());
        payParam.setRoleID(params.getRoleID());
        payParam.setRoleLevel(params.getRoleLevel());
        payParam.setCpOrder(params.getOrderID());
        payParam.setExtendstr(params.getExtension());
        payParam.setPayUrl(params.getPayNotifyUrl());
        // The signature covers userName, price, goodsID and cpOrder, so it is computed only after
        // those four are filled; changing any of them afterwards would leave it describing other
        // values.
        payParam.setSign(ControlCenter.getInstance().paySign(payParam.getUserName(), payParam.getPrice(),
                payParam.getGoodsID(), payParam.getCpOrder()));
        // Stored on the shared BaseInfo before pay is called, replacing any earlier payment's
        // parameters.
        baseInfo.payParam = payParam;
        LogUtil.i("sdkPay " + payParam);
        ControlCenter.getInstance().pay(mActivity, params, auto);
    }

    public void sdkSubmit(UserExtraData extraData) {
        ControlCenter.getInstance().submitExtraData(extraData);
    }

    public void sdkExit() {
        ControlCenter.getInstance().exit();
    }
}
