/*
 * Calls each LoginService method directly against the stub server and checks how its answer is
 * parsed. This covers the platform config from init, account calls such as phone binding, password
 * resets, registration and ID checks, and calls that rely on the current login and the role
 * submitted through sdkSubmit. Session-dependent calls need startPlatform followed by
 * loginSuccess, so the service reads the session from ControlCenter.
 */
package com.selvaren.inner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.maneger.UpdateHelper;
import com.selvaren.inner.net.HttpConnectionUtil;
import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.CoreTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkstub.AccountRoutes;

/** Each LoginService call against the sign-in stand-in, as its code parses the answer. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceCallsTest {
    /**
     * A single instance is enough, since the session and role data it sends come from
     * ControlCenter.
     */
    private final LoginService service = new LoginService();

    private static int code(HttpResultData r) {
        // optInt gives 0 when the code is missing, so a missing code reads the same as a failure
        // code of 0.
        return r.state.optInt("code");
    }

    @Test
    public void initStoresPlatformConfig() throws Exception {
        CoreTestSupport.startPlatform();
        // The channel only shapes this one init answer and is reset in finally, so a failing
        // assertion cannot leak it into other tests.
        AccountRoutes.platformChannel = "gdt";
        try {
            service.init();
        } finally {
            AccountRoutes.platformChannel = "";
        }
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();
        assertEquals("gdt", info.platformChannel);
        assertEquals("https://api.sdkhost.example/agreement/user.html", ControlCenter.getInstance().getmUserXieyiUrl());
        assertEquals("https://api.sdkhost.example/agreement/privacy.html", ControlCenter.getInstance().getmPrivacyXieyiUrl());
        assertEquals(0, UpdateHelper.getInstance().mForceLevel);
        // The init answer also sets the agreement tips state, here 1.
        assertEquals(1, service.agreementTipsState());
        // the platform's GET fetch (UrlFetchCallable) reaches the same server
        String got = HttpConnectionUtil.getHttp().getRequest("https://api.sdkhost.example/api/game/getCustomerService",
                java.util.Collections.singletonMap("gameId", "10001"));
        // The fetched body is passed as the assertion message, so a failure shows what came back.
        assertTrue(got, got.contains("kefu?gameId=10001"));
    }

    @Test
    public void accountCallsReturnTheServersAnswer() throws Exception {
        Activity activity = CoreTestSupport.startPlatform();
        AccountRoutes.addUser("knight77", "oldpass1", "13800000077");
        HttpResultData login = service.login("knight77", "oldpass1");
        // Stores the session from the login answer, so the calls below are sent as this user.
        ControlCenter.getInstance().loginSuccess(activity, login, "knight77", "oldpass1");

        // No code has been sent for this number yet, so binding fails with code 0. The second call
        // confirms the message.
        assertEquals(0, code(service.bindingPhone("knight77", "13900000077", "000000")));
        assertEquals("验证码错误", service.bindingPhone("knight77", "13900000077", "000000").state.optString("msg"));
        // sendBindAuthMsg returns the raw response string, so it is parsed here. A 1 under state
        // means the code was issued.
        assertEquals(1, new JSONObject(service.sendBindAuthMsg("13900000077", "bindmobile")).getJSONObject("state").getInt("code"));
        // lastCode returns the most recent code the stub issued for the number. A correct code
        // binds the phone and the answer echoes it.
        HttpResultData bound = service.bindingPhone("knight77", "13900000077", AccountRoutes.lastCode("13900000077"));
        assertEquals("13900000077", bound.data.getString("mobile"));
        service.sendAuthMsg("13900000077");
        assertEquals(1, code(service.chatCheckPhone("knight77", "13900000077", AccountRoutes.lastCode("13900000077"))));

        // The arguments are the account, the new password and the old one. A wrong old password is
        // refused with the server's message.
        assertEquals("原密码错误", service.resetPassword("knight77", "newpass2", "nope").state.optString("msg"));
        assertEquals(1, code(service.resetPassword("knight77", "newpass2", "oldpass1")));
        service.sendBindAuthMsg("13900000077", "findpwd");
        // This reset needs a code sent with the "findpwd" purpose, and it works by phone without
        // the old password.
        assertEquals(1, code(service.resetPasswordByMobile("13900000077", AccountRoutes.lastCode("13900000077"), "newpass3")));
        // Logging in with newpass3 shows that the phone reset, which came last, took effect.
        assertEquals(1, code(service.login("knight77", "newpass3")));
        // Registering a name that already exists returns code 0.
        assertEquals(0, code(service.register("knight77", "whatever")));

        JSONObject verified = new JSONObject(service.IDVerification("knight77", "张三", "11010119900101123X"));
        assertEquals(1, verified.getJSONObject("data").getInt("is_adult"));
        // The gift code is tied to the logged-in uid, so it is built here from the uid in the
        // login answer.
        assertEquals("GIFT" + login.data.getString("uid"), service.bingCardGift().getJSONObject("data").getString("code"));
    }

    @Test
    public void gameInfoCallsReturnTheServersAnswer() throws Exception {
        Activity activity = CoreTestSupport.startPlatform();
        AccountRoutes.addUser("mage555", "pass5555", "");
        ControlCenter.getInstance().loginSuccess(activity, service.login("mage555", "pass5555"), "mage555", "pass5555");
        UserExtraData role = new UserExtraData();
        role.setDataType(UserExtraData.TYPE_ENTER_GAME);
        role.setServerID("s9");
        role.setRoleID("r9");
        // Submitting an enter-game event records server s9 and role r9, which the following calls
        // send.
        BelnoTecSDK.getInstance().sdkSubmit(role);

        assertEquals("r9", service.getShowVipIcon().getString("roleId"));
        assertEquals(1, service.addVipMember("10000", "2000-01-01", "13800000000").getInt("code"));
        assertEquals("游戏公众号", service.getWxPublicInfo().getString("name"));
        // checkpayUploadV2 returns a float amount, which here is the 6.0 passed in.
        assertEquals(6.0f, service.checkpayUploadV2(6.0f, "o1", "r9", "s9"), 0.001f);
        assertEquals("https://api.sdkhost.example/kefu?gameId=10001", service.getKefuUrl());
    }
}
