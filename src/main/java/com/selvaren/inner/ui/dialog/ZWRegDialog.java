/*
 * Account registration dialog on ZwAccountBaseDialog in login mode, so the agreement box must be
 * ticked and closing while logged out returns to the login screen. Input is checked locally, and
 * LoginService.register runs on a worker thread. On state code 1 the new account is logged in with
 * its password, counted in AccountVerifyManager and reported through UploadInfoManager, and then
 * the dialog closes.
 */
package com.selvaren.inner.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.belnotec.yegameSdk.yegame.yy.UploadInfoManager;
import com.sdk.inner.utils.AccountVerifyManager;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 账号注册：注册成功即登录（ControlCenter.loginSuccess），并记录当天注册次数、上报注册。
 * 未登录关闭时回到登录主界面。
 */
public class ZWRegDialog extends ZwAccountBaseDialog {
    private EditText mAcount;
    private EditText mPsd;

    public ZWRegDialog(Context context) {
        super(context, "dialog_layout_reg", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAcount = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_reg_account"));
        mPsd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_reg_psd"));
    }

    @Override
    protected void onSubmit() {
        final String user = mAcount.getText().toString().trim();
        final String pwd = mPsd.getText().toString().trim();
        // Only length is checked: a 3- or 21-character name is rejected locally, while 4 to 20
        // characters pass and the characters themselves are not checked here.
        if (user.length() < 4 || user.length() > 20) {
            toast("账号应为4\u201320个数字，字母或下划线");
            return;
        }
        if (pwd.length() < 4) {
            toast("密码应至少为4个字符，区分大小写");
            return;
        }
        request(new Request() {
            @Override
            public HttpResultData request() {
                return new LoginService().register(user, pwd);
            }

            @Override
            public void onSuccess(HttpResultData result) {
                LogUtil.d("注册成功：" + user);
                toast("注册成功");
                // Login happens before dismiss, so the base onStop finds a logged-in state and
                // skips returning to the login screen.
                ControlCenter.getInstance().loginSuccess(mContext, result, user, pwd);
                AccountVerifyManager.saveRegisterTimes(mContext, user);
                UploadInfoManager.getInstance().register(mContext);
                dismiss();
            }
        });
    }
}
