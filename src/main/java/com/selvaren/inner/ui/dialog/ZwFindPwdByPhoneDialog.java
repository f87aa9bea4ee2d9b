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
import android.widget.EditText;
import android.widget.Toast;

import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.ResourceUtil;

import org.json.JSONObject;

/**
 * 通过绑定手机找回密码：获取验证码（LoginService.sendBindAuthMsg），
 * 提交账号、手机号、验证码与新密码（LoginService.findPasswordByMobile）。
 */
public class ZwFindPwdByPhoneDialog extends Dialog implements View.OnClickListener {
    // 找回密码验证码的类型
    public static final String CODE_TYPE = "findpwd";

    private Context mContext;
    private EditText mAccount;
    private EditText mPhone;
    private EditText mCode;
    private EditText mPsd;
    private Button mGetCode;
    private CountDownTimer mTimer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ZwFindPwdByPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_find_pwd_phone"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mAccount = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_account"));
        mPhone = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_phone"));
        mCode = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_code"));
        mPsd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_find_psd"));
        mGetCode = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_get_code"));

        mGetCode.setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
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
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "dialog_get_code")) {
            String phone = mPhone.getText().toString().trim();
            if (phone.length() != 11) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            sendCode(phone);
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            String account = mAccount.getText().toString().trim();
            String phone = mPhone.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            String pwd = mPsd.getText().toString().trim();
            if (account.length() < 4) {
                Toast.makeText(mContext, "账号应为4\u201320个数字，字母或下划线", Toast.LENGTH_SHORT).show();
                return;
            }
            if (phone.length() != 11) {
                Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (pwd.length() < 4) {
                Toast.makeText(mContext, "密码应至少为4个字符，区分大小写", Toast.LENGTH_SHORT).show();
                return;
            }
            findPassword(account, phone, code, pwd);
        }
    }

    private void sendCode(final String phone) {
        mGetCode.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    result = new LoginService().sendBindAuthMsg(phone, CODE_TYPE);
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

    private void findPassword(final String account, final String phone, final String code, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new LoginService().findPasswordByMobile(account, phone, code, pwd);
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
                        Toast.makeText(mContext, "密码修改成功，请使用新密码登录", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }
        }).start();
    }
}
