package com.selvaren.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.belnotec.yegameSdk.yegame.yy.UploadInfoManager;
import com.sdk.inner.utils.AccountVerifyManager;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.ui.web.XieYiDialog;
import com.selvaren.inner.utils.PreferenceUtil;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 账号注册：注册成功即登录（ControlCenter.loginSuccess），并记录当天注册次数、上报注册。
 * 未登录关闭时回到登录主界面。
 */
public class ZWRegDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditText mAcount;
    private EditText mPsd;
    private CheckBox mCheckBox;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ZWRegDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_reg"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mAcount = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_reg_account"));
        mPsd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_reg_psd"));
        mCheckBox = (CheckBox) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_checkbox"));
        // 同意协议后（ZWAgreementDialog 存 false）默认勾选
        mCheckBox.setChecked(!PreferenceUtil.getBoolean(mContext, "bx_privacy_selected", false));

        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 未完成注册登录就关闭，回到登录主界面
        if (!ControlCenter.getInstance().isLogin())
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            if (!mCheckBox.isChecked()) {
                Toast.makeText(mContext, "请阅读并勾选用户协议及隐私协议，即可进入游戏", Toast.LENGTH_SHORT).show();
                return;
            }
            String user = mAcount.getText().toString().trim();
            String pwd = mPsd.getText().toString().trim();
            if (user.length() < 4 || user.length() > 20) {
                Toast.makeText(mContext, "账号应为4\u201320个数字，字母或下划线", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pwd.length() < 4) {
                Toast.makeText(mContext, "密码应至少为4个字符，区分大小写", Toast.LENGTH_SHORT).show();
                return;
            }
            doRegister(user, pwd);
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.USER_AGREEMENT).show();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.PRIVACY_AGREEMENT).show();
        }
    }

    private void doRegister(final String user, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new LoginService().register(user, pwd);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRegisterResult(result, user, pwd);
                    }
                });
            }
        }).start();
    }

    private void onRegisterResult(HttpResultData result, String user, String pwd) {
        if (result == null || result.state == null) {
            Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        if (result.state.optInt("code") != 1) {
            Toast.makeText(mContext, result.state.optString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.d("注册成功：" + user);
        Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
        ControlCenter.getInstance().loginSuccess(mContext, result, user, pwd);
        AccountVerifyManager.saveRegisterTimes(mContext, user);
        UploadInfoManager.getInstance().register(mContext);
        dismiss();
    }
}
