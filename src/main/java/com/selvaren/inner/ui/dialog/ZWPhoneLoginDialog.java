package com.selvaren.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.ui.web.XieYiDialog;
import com.selvaren.inner.utils.PreferenceUtil;
import com.selvaren.inner.utils.ResourceUtil;

import org.json.JSONObject;

/**
 * 手机号验证码登录：获取验证码（LoginService.sendAuthMsg），验证码登录（LoginService.loginMobile）。
 * 未登录关闭时回到登录主界面。
 */
public class ZWPhoneLoginDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private EditText mPhone;
    private EditText mCode;
    private Button mGetCode;
    private CheckBox mCheckBox;
    private CountDownTimer mTimer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ZWPhoneLoginDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_login_phone"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mPhone = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_phone_edit"));
        mCode = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_code_edit"));
        mGetCode = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_get_code"));
        mCheckBox = (CheckBox) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_checkbox"));
        // 同意协议后（ZWAgreementDialog 存 false）默认勾选
        mCheckBox.setChecked(!PreferenceUtil.getBoolean(mContext, "bx_privacy_selected", false));

        mGetCode.setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
        }
        // 未登录就关闭，回到登录主界面
        if (!ControlCenter.getInstance().isLogin())
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "dialog_get_code")) {
            final String phone = mPhone.getText().toString().trim();
            if (phone.length() != 11) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            sendCode(phone);
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            if (!mCheckBox.isChecked()) {
                Toast.makeText(mContext, "请阅读并勾选用户协议及隐私协议，即可进入游戏", Toast.LENGTH_SHORT).show();
                return;
            }
            String phone = mPhone.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            if (phone.length() != 11) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            doPhoneLogin(phone, code);
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.USER_AGREEMENT).show();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.PRIVACY_AGREEMENT).show();
        }
    }

    private void sendCode(final String phone) {
        mGetCode.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    result = new LoginService().sendAuthMsg(phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String data = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = 0;
                        String msg = "验证码发送失败，请稍后重试";
                        try {
                            JSONObject state = new JSONObject(data).getJSONObject("state");
                            code = state.optInt("code");
                            if (!TextUtils.isEmpty(state.optString("msg")))
                                msg = state.optString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (code == 1) {
                            Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                            startCountDown();
                        } else {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            mGetCode.setEnabled(true);
                        }
                    }
                });
            }
        }).start();
    }

    // 60 秒内不能重复获取验证码
    private void startCountDown() {
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
                mTimer = null;
            }
        };
        mTimer.start();
    }

    private void doPhoneLogin(final String phone, final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new LoginService().loginMobile(mContext, phone, code, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.state == null) {
                            Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (result.state.optInt("code") != 1) {
                            Toast.makeText(mContext, result.state.optString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 手机号账号以服务器返回的用户名为准，没有时用手机号；验证码登录没有密码
                        String userName = result.data == null ? phone : result.data.optString("username", phone);
                        ControlCenter.getInstance().loginSuccess(mContext, result, userName, "");
                        dismiss();
                    }
                });
            }
        }).start();
    }
}
