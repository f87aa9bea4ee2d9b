/*
 * A channel's user plugin, built by GameDispatcher.initChannel through reflection, so an
 * implementation needs a public constructor taking an Activity. Only isSupportMethod and
 * showAccountCenter return a value, and the latter decides whether GameDispatcher falls back to
 * the platform user center.
 */
package com.belnotec.yegameSdk.yegame;

import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 渠道用户插件，由GameDispatcher按SDK配置反射创建，构造方法为(Activity)
 */
public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    /**
     * @return 插件显示了自己的用户中心时为true
     */
    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit();

    void postGiftCode(String code);

    void realNameRegister();

    void queryAntiAddiction();

    /**
     * 游戏Activity收到的权限申请结果
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
