/*
 * Password reset through the bound phone, using ZwAccountBaseDialog in non-login mode, so there is
 * no agreement box and closing does not reopen the login screen. It overrides requestCode so the
 * get-code button sends a bind-phone code of type "findpwd". It checks the account, phone, code
 * and new password in that order and submits them through LoginService.findPasswordByMobile on a
 * worker thread. On success it closes with a prompt to log in again.
 */
package com.selvaren.inner.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 通过绑定手机找回密码：获取验证码（LoginService.sendBindAuthMsg），
 * 提交账号、手机号、验证码与新密码（LoginService.findPasswordByMobile）。
 */
public class ZwFindPwdByPhoneDialog extends ZwAccountBaseDialog {
    // 找回密码验证码的类型
    public static final String CODE_TYPE = "findpwd";

    private EditText mAccount;
    private EditText mCode;
    private EditText mPsd;

    public ZwFindPwdByPhoneDialog(Context context) {
        super(context, "dialog_layout_find_pwd_phone", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_account"));
        mPhone = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_phone"));
        mCode = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_code"));
        mPsd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_psd"));
        initGetCode();
    }

    @Override
    protected String requestCode(String phone) throws Exception {
        return new LoginService().sendBindAuthMsg(phone, CODE_TYPE);
    }

    @Override
    protected void onSubmit() {
        final String account = mAccount.getText().toString().trim();
        final String phone = mPhone.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        final String pwd = mPsd.getText().toString().trim();
        // Only a minimum length is checked: a 3-character account is rejected, and any longer one
        // passes to the request.
        if (account.length() < 4) {
            toast("账号应为4\u201320个数字，字母或下划线");
            return;
        }
        if (!checkPhoneAndCode(phone, code))
            return;
        if (pwd.length() < 4) {
            toast("密码应至少为4个字符，区分大小写");
            return;
        }
        request(new Request() {
            @Override
            public HttpResultData request() {
                return new LoginService().findPasswordByMobile(account, phone, code, pwd);
            }

            @Override
            public void onSuccess(HttpResultData result) {
                toast("密码修改成功，请使用新密码登录");
                dismiss();
            }
        });
    }
}
