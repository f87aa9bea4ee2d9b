/*
 * User adapter for the yegame IUser interface that hands login, logout, account switch, exit,
 * real-name and role data calls to the shared YYsdkSDK, and permission results to
 * AgreementManager. Creating it initializes the channel, so it must exist before any of those
 * calls reach YYsdkSDK.
 */
package com.fenrotix.yy;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.Arrays;
import com.selvaren.inner.maneger.AgreementManager;

public class YYSdkUser implements IUser {

    /**
     * init stores this Activity and registers the channel listener; YYSdkPay's constructor does no
     * initialization of its own.
     */
    public YYSdkUser(Activity context) {
        YYsdkSDK.getInstance().init(context);
    }

    @Override
    public boolean showAccountCenter() {
        //显示用户中心
        return false;
    }

    @Override
    public void logout() {
        YYsdkSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        YYsdkSDK.getInstance().submitExtendData(extraData);
    }

    @Override
    public void exit() {
        YYsdkSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String code) {
        //提交礼包码，如果SDK有这个对接。
    }

    /**
     * 实名注册,如果没有的无需实现
     */
    @Override
    public void realNameRegister() {
        YYsdkSDK.getInstance().realNameRegister();
    }

    /**
     * 防沉迷查询，如果没有的无需实现
     */
    @Override
    public void queryAntiAddiction() {
    }

    /**
     * app接受二次授权后的回调
     * @param requestCode 请求码
     * @param permissions 权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults){
        AgreementManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Names checked by isSupportMethod; switchLogin, loginCustom and postGiftCode are not among
     * them.
     */
    private String[] supportedMethods = new String[]{
            "login",
            "logout",
            "exit",
            "realNameRegister"
    };

    @Override
    public boolean isSupportMethod(String methodName) {
        //返回当前SDK支持的方法标志
        return Arrays.contain(supportedMethods, methodName);
    }

    public void onCpLoginRsp(String loginRsp) {
    }

    @Override
    public void login() {
        //调起登录
        YYsdkSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String customData) {
        //自定义
    }

    @Override
    public void switchLogin() {
        // Switching accounts is a channel logout; the channel's logout callback then reaches
        // chinaImpl through the listener set in YYsdkSDK.init.
        YYsdkSDK.getInstance().switchLogin();

    }
}
