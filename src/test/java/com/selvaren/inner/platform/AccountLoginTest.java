/*
 * Runs an account login through the login dialog from start to finish, using the stub server and
 * the listener events recorded by CoreTestSupport. It checks that a wrong password keeps the
 * player logged out with the dialog still on screen. It then checks that the right password fills
 * BaseInfo, fires onLoginResult with the session id and saves the account. Finally, the next login
 * dialog after a logout is prefilled with that saved account.
 */
package com.selvaren.inner.platform;

import static com.selvaren.inner.platform.CoreTestSupport.events;
import static example.ExampleTest.loginWithDialog;
import static example.ExampleTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.sdk.inner.utils.AccountVerifyManager;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.utils.CommonFunctionUtils;
import com.selvaren.inner.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkstub.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void accountLoginThroughDialogStoresSessionAndWrongPasswordShowsDialogAgain() throws Exception {
        // addUser returns the uid that the server will report for this account, which is used to
        // match the login event below.
        String uid = AccountRoutes.addUser("hero2024", "secret88", "");
        Activity activity = CoreTestSupport.startPlatform();
        BelnoTecSDK.getInstance().sdkLogin();
        Dialog dialog = ControlUI.getInstance().mZWAcountLoginDialog;
        assertTrue(dialog.isShowing());

        loginWithDialog("hero2024", "wrong-pw");
        // A wrong password shows the server's message as a toast and leaves the same dialog
        // showing, so the player can retry.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()) && dialog.isShowing());
        assertFalse(ControlCenter.getInstance().isLogin());

        loginWithDialog("hero2024", "secret88");
        // Login finishes asynchronously, so the test waits for the listener event that starts with
        // the uid.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("onLoginResult " + uid + " ")));
        BaseInfo info = ControlCenter.getInstance().getBaseInfo();
        assertTrue(ControlCenter.getInstance().isLogin());
        assertEquals(uid, info.gUid);
        assertEquals("hero2024", info.userName);
        // The token passed to the listener is the session id stored in BaseInfo.
        assertTrue(events.contains("onLoginResult " + uid + " " + info.gSessionId));
        assertFalse(dialog.isShowing());
        // The account is saved both in the stored login list and in today's login set of
        // AccountVerifyManager.
        assertEquals("hero2024", CommonFunctionUtils.get_loginList(activity).get(0).getU());
        assertTrue(AccountVerifyManager.getLastLoginAcount(activity).contains("hero2024"));

        // the next login dialog offers the saved account
        BelnoTecSDK.getInstance().sdkLogout();
        BelnoTecSDK.getInstance().sdkLogin();
        // sdkLogin creates a new dialog, so its field is read again instead of reusing the earlier
        // dialog.
        Dialog again = ControlUI.getInstance().mZWAcountLoginDialog;
        assertEquals("hero2024", ((EditText) again.findViewById(ResourceUtil.getIdResIDByName(activity,
                "dialog_layout_login_acount_editacount"))).getText().toString());
        // The logout also reached the listener.
        assertTrue(events.contains("onLogout"));
    }
}
