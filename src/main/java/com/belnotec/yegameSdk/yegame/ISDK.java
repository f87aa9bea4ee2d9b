/*
 * Declares every call a game makes on a channel bridge: init with a Context, then the login
 * variants, payment, role data, account center, gift codes, sharing, real-name registration,
 * anti-addiction queries and exit.
 */
package com.belnotec.yegameSdk.yegame;

import android.content.Context;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

/**
 * 渠道SDK桥接类的统一接口
 */
public interface ISDK {

    void init(Context context);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void logout();

    void pay(PayParams payParams);

    void submitExtendData(UserExtraData extraData);

    void showAccountCenter();

    void postGiftCode(String giftCode);

    void share(ShareParams shareParams);

    void realNameRegister();

    void queryAntiAddiction();

    void exit();
}
