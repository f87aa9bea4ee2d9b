/*
 * Drives the account dialogs through their views, using the helpers of DialogTestBase to start the
 * platform, find views by resource name, click, type, read the last toast and get the latest
 * dialog. The login dialog is the hub of these tests. It covers saved-account selection and
 * deletion, input checks, the agreement box and closing. From the login dialog, the tests move on
 * to phone login, registration and password recovery by phone, each against the stub server.
 * Server calls run asynchronously, so outcomes are polled with waitFor.
 */
package com.selvaren.inner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.inner.utils.AccountVerifyManager;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.base.LoginInfo;
import com.selvaren.inner.callback.ZwAgrementCallback;
import com.selvaren.inner.maneger.AgreementManager;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.CommonFunctionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkstub.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest extends DialogTestBase {
    private BaseInfo baseInfo;

    @Before
    public void setUp() {
        initPlatform();
        baseInfo = ControlCenter.getInstance().getBaseInfo();
    }

    /**
     * Opening the login dialog may post work, so it idles before returning the newest dialog.
     */
    private Dialog openLogin() {
        ControlCenter.getInstance().login(activity);
        idle();
        return latest();
    }

    /**
     * Builds the row view straight from the adapter with no recycled view, so the tests can reach
     * the row's children without laying out the list.
     */
    private static ViewGroup row(ListView list, int position) {
        return (ViewGroup) list.getAdapter().getView(position, null, list);
    }

    @Test
    public void loginDialogRules() {
        // Two saved accounts are added; the dialog prefills the one added last, together with its
        // password.
        baseInfo.loginList.add(new LoginInfo("older1", "pw11"));
        baseInfo.loginList.add(new LoginInfo("newer2", "pw22"));
        Dialog login = openLogin();
        assertTrue(login instanceof ZWAcountLoginDialog);
        EditText account = view(login, "dialog_layout_login_acount_editacount");
        EditText pwd = view(login, "dialog_layout_login_acount_psd");
        CheckBox box = view(login, "dialog_checkbox");
        assertEquals("newer2", account.getText().toString());
        assertEquals("pw22", pwd.getText().toString());

        click(login, "zw_iv_login_more_account");
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The popup lists the newest account first. The row's second child holds the name text,
        // and clicking that text fills both fields with the chosen entry.
        assertEquals("newer2", ((TextView) ((ViewGroup) row(list, 0).getChildAt(1)).getChildAt(0)).getText());
        ((ViewGroup) row(list, 1).getChildAt(1)).getChildAt(0).performClick();
        assertEquals("older1", account.getText().toString());
        assertEquals("pw11", pwd.getText().toString());

        click(login, "zw_iv_login_more_account");
        list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // The row's third child is the delete control. It asks for confirmation with the account
        // name, and confirming removes the account both in memory and from the stored list,
        // leaving older1.
        row(list, 0).getChildAt(2).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("newer2"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, baseInfo.loginList.size());
        assertEquals("older1", CommonFunctionUtils.get_loginList(activity).get(0).getU());

        click(login, "zw_iv_login_account_clear");
        click(login, "zw_iv_login_pwd_clear");
        assertEquals("", account.getText().toString() + pwd.getText());

        // The box is checked so that only the input rules are tested first; the three checks that
        // follow are one per rule.
        box.setChecked(true);
        account.setText("abc");
        pwd.setText("pw11");
        click(login, "submit");
        // The account is validated first: "abc" is shorter than the 4 to 20 character rule.
        assertEquals("账号应为4\u201320个数字，字母或下划线", toast());
        account.setText("older1");
        pwd.setText(" abc ");
        click(login, "submit");
        // A password with surrounding spaces is refused even though it has 5 characters.
        assertEquals("密码应至少为4个字符，区分大小写", toast());
        box.setChecked(false);
        pwd.setText("pw11");
        click(login, "submit");
        // Valid input is still blocked while the agreement box is unchecked, and the dialog stays
        // open.
        assertEquals("请阅读并勾选用户协议及隐私协议，即可进入游戏", toast());
        assertTrue(login.isShowing());

        click(login, "float_close");
        assertFalse(login.isShowing());
        // Closing the dialog does not leave the player without one: a new login dialog instance
        // takes its place.
        assertTrue(latest() instanceof ZWAcountLoginDialog);
        assertNotSame(login, latest());
        assertTrue(latest().isShowing());
    }

    @Test
    public void agreementBoxIsRememberedAsThePlayerLeftIt() {
        Dialog login = openLogin();
        CheckBox box = view(login, "dialog_checkbox");
        // The box starts checked, and each close carries its current state into the next dialog,
        // both when unchecked and when checked again.
        assertTrue(box.isChecked());
        box.setChecked(false);
        click(login, "float_close");
        login = latest();
        box = view(login, "dialog_checkbox");
        assertFalse(box.isChecked());
        box.setChecked(true);
        click(login, "float_close");
        assertTrue(((CheckBox) view(latest(), "dialog_checkbox")).isChecked());

        AgreementManager.getInstance().showAgreement(activity, new ZwAgrementCallback() {
            public void onAgree() { events.add("agree"); }
            public void onDisAgree() { }
        });
        // showAgreement calls onAgree at once, because the agreement was already accepted here,
        // and the login dialog remains the newest.
        assertEquals("agree", events.get(events.size() - 1));
        assertTrue(latest() instanceof ZWAcountLoginDialog);
    }

    @Test
    public void phoneLogin() {
        Dialog login = openLogin();
        click(login, "login_textview_phone");
        Dialog phone = latest();
        assertTrue(phone instanceof ZWPhoneLoginDialog);
        assertFalse(login.isShowing());
        // A 10-digit number is refused locally with a toast, while 11 digits lead to a code
        // request.
        type(phone, "dialog_layout_phone_edit", "1371234000");
        click(phone, "dialog_get_code");
        assertEquals("请输入正确的手机号", toast());
        type(phone, "dialog_layout_phone_edit", "13712340001");
        click(phone, "dialog_get_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        // The get-code button is disabled after sending, until its countdown ends.
        assertFalse(view(phone, "dialog_get_code").isEnabled());
        type(phone, "dialog_layout_code_edit", "000");
        click(phone, "submit");
        waitFor(() -> "验证码错误".equals(toast()));
        type(phone, "dialog_layout_code_edit", AccountRoutes.lastCode("13712340001"));
        click(phone, "submit");
        waitFor(() -> ControlCenter.getInstance().isLogin());
        // A phone login gets an account named "m" followed by the number.
        assertEquals("m13712340001", baseInfo.userName);
        assertTrue(events.contains("login m13712340001"));
        assertFalse(phone.isShowing());
    }

    @Test
    public void registrationLogsInAndCounts() {
        Dialog login = openLogin();
        click(login, "login_textview_reg");
        Dialog reg = latest();
        assertTrue(reg instanceof ZWRegDialog);
        type(reg, "dialog_layout_reg_account", "uireg1");
        type(reg, "dialog_layout_reg_psd", "pw1234");
        click(reg, "submit");
        waitFor(() -> ControlCenter.getInstance().isLogin());
        assertEquals("uireg1", baseInfo.userName);
        assertTrue(events.contains("login uireg1"));
        // Registering also logs in and counts as today's first registration.
        assertEquals(1, AccountVerifyManager.getCurrentRegisterTimes(activity));
        assertFalse(reg.isShowing());
    }

    @Test
    public void passwordRecoveryByPhone() {
        AccountRoutes.addUser("uifind1", "oldpw1", "13912340002");
        Dialog login = openLogin();
        click(login, "dialog_layout_forget_pass_txt");
        Dialog find = latest();
        assertTrue(find instanceof ZwFindPwdByPhoneDialog);
        type(find, "edit_find_account", "uifind1");
        type(find, "edit_find_phone", "13912340002");
        click(find, "dialog_get_code");
        waitFor(() -> "验证码已发送".equals(toast()));
        type(find, "edit_find_code", AccountRoutes.lastCode("13912340002"));
        type(find, "edit_find_psd", "newpw1");
        click(find, "submit");
        waitFor(() -> !find.isShowing());
        // A successful reset closes the recovery dialog and shows this toast, while the login
        // dialog underneath stays open.
        assertEquals("密码修改成功，请使用新密码登录", toast());
        // The server now accepts the new password.
        assertEquals(1, new LoginService().login("uifind1", "newpw1").state.optInt("code"));
        assertTrue(login.isShowing());
    }
}
