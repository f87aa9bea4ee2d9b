/*
 * Checks the real-name dialogs on a logged-in platform. One test verifies from the floating user
 * center, which should clear the red points on both floating dialogs. The other covers the forced
 * verification dialog's switch-account and time-out paths. Each test starts from initPlatform,
 * adds an account through AccountRoutes and logs in through LoginService and
 * ControlCenter.loginSuccess, then reads state back from ControlUI's dialog fields, toasts and the
 * SPUtil store.
 */
package com.selvaren.inner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.selvaren.inner.maneger.CheckTimeOutHelper;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkstub.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class RealNameDialogsTest extends DialogTestBase {

    @Before
    public void setUp() {
        initPlatform();
    }

    private void logIn(String user) {
        AccountRoutes.addUser(user, "pw1234", "");
        // The return value of LoginService.login goes straight into loginSuccess, so no login
        // dialog is involved.
        ControlCenter.getInstance().loginSuccess(activity, new LoginService().login(user, "pw1234"), user, "pw1234");
        idle();
    }

    @Test
    public void realNameFromUserCenterClearsRedPoints() {
        logIn("uireal1");
        ControlUI.getInstance().showFloatHomeDialog(activity);
        idle();
        ZWFloatHomeDialog home = ControlUI.getInstance().mFloatHomeDialog;
        assertEquals("账号：uireal1", text(home, "tv_float_account"));
        // Before verification, the red point is expected to be visible.
        assertEquals(View.VISIBLE, view(home, "iv_float_red_point").getVisibility());
        click(home, "tv_float_user_center");
        ZWFloatUserDialog user = ControlUI.getInstance().mFloatUserDialog;
        assertTrue(user.isShowing());
        assertEquals(View.VISIBLE, view(user, "iv_user_red_point").getVisibility());

        click(user, "tv_user_realname");
        Dialog verify = latest();
        assertTrue(verify instanceof ZwIDVerifyForceDialog);
        // Opened from the user center, the dialog keeps switch account hidden.
        assertEquals(View.GONE, view(verify, "tv_switch_account").getVisibility());
        // Submitting with empty fields first shows that the name check runs before the ID check.
        click(verify, "submit");
        assertEquals("姓名不能为空！", toast());
        type(verify, "edit_trueName", "张三");
        click(verify, "submit");
        assertEquals("身份证信息不能为空！", toast());
        type(verify, "edit_idcard", "110101199001011234");
        click(verify, "submit");
        // Success is detected by the "1" stored under the user name in the trueNameList store.
        waitFor(() -> "1".equals(new SPUtil(activity, "trueNameList").getString("uireal1")));
        assertEquals("实名认证成功", toast());
        assertTrue(ControlCenter.getInstance().getBaseInfo().loginResult.isTrueName());
        assertFalse(verify.isShowing());
        assertEquals(View.GONE, view(user, "iv_user_red_point").getVisibility());
        assertEquals(View.GONE, view(home, "iv_float_red_point").getVisibility());
        // Once verified, a second tap gives a toast instead of a dialog.
        click(user, "tv_user_realname");
        assertEquals("您已完成实名认证", toast());
    }

    @Test
    public void switchAccountAndTimeOut() {
        logIn("uireal2");
        // Built directly with the argument 1; in this form the dialog is expected to hide its
        // close button.
        Dialog verify = new ZwIDVerifyForceDialog(activity, 1);
        verify.show();
        assertEquals(View.GONE, view(verify, "float_close").getVisibility());
        click(verify, "tv_switch_account");
        Dialog confirm = latest();
        assertTrue(confirm instanceof ZWSwitchConfirmDoalog);
        // Cancelling leaves the login and the verify dialog in place.
        click(confirm, "tv_cancel");
        assertTrue(ControlCenter.getInstance().isLogin() && verify.isShowing());
        click(verify, "tv_switch_account");
        // Confirming is expected to log out, call onLogout, close the verify dialog and show the
        // account login dialog.
        click(latest(), "tv_confirm");
        assertFalse(ControlCenter.getInstance().isLogin());
        assertTrue(events.contains("logout"));
        assertFalse(verify.isShowing());
        assertTrue(latest() instanceof ZWAcountLoginDialog && latest().isShowing());

        logIn("uireal3");
        // Timeout is set to 1 before the dialog is shown. After one idle, the player is expected
        // to be logged out, which makes the second logout event.
        CheckTimeOutHelper.getInstance().setTimeout(1);
        new ZwIDVerifyForceDialog(activity, 1).show();
        idle();
        assertFalse(ControlCenter.getInstance().isLogin());
        assertEquals(2, events.stream().filter("logout"::equals).count());
    }
}
