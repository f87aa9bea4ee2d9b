/*
 * Phone-and-SMS-code login built on ZwAccountBaseDialog in login mode. Submitting therefore
 * requires the agreement box, and closing while logged out reopens the main login screen. onCreate
 * assigns mPhone before initGetCode because the base class reads that field when the get-code
 * button is tapped. Code requests use the base default, LoginService.sendAuthMsg.
 */
package com.selvaren.inner.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 手机号验证码登录：获取验证码（LoginService.sendAuthMsg），验证码登录（LoginService.loginMobile）。
 * 未登录关闭时回到登录主界面。
 */
public class ZWPhoneLoginDialog extends ZwAccountBaseDialog {
    private EditText mCode;

    public ZWPhoneLoginDialog(Context context) {
        super(context, "dialog_layout_login_phone", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhone = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_phone_edit"));
        mCode = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_code_edit"));
        initGetCode();
    }

    @Override
    protected void onSubmit() {
        final String phone = mPhone.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        // Stops on a phone that is not 11 characters long or on an empty code; checkPhoneAndCode
        // has already shown the toast.
        if (!checkPhoneAndCode(phone, code))
            return;
        request(new Request() {
            @Override
            public HttpResultData request() {
                return new LoginService().loginMobile(mContext, phone, code, true);
            }

            @Override
            public void onSuccess(HttpResultData result) {
                // 手机号账号以服务器返回的用户名为准，没有时用手机号；验证码登录没有密码
                String userName = result.data == null ? phone : result.data.optString("username", phone);
                // Reached on the main thread only after state code 1; login is recorded before
                // dismiss, so the base onStop sees isLogin true and does not reopen the login
                // screen.
                ControlCenter.getInstance().loginSuccess(mContext, result, userName, "");
                dismiss();
            }
        });
    }
}
