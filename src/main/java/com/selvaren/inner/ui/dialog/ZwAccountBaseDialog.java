/*
 * Shared base for the account dialogs. It inflates the layout named by the subclass and wires the
 * close and submit buttons; in login mode it also adds the agreement checkbox and agreement links.
 * Subclasses bind their inputs in onCreate after super, call initGetCode when they have an SMS
 * button, and implement onSubmit, which validates and then passes a Request to request. Both
 * request and sendCode run the network call on a new thread and post the result through mHandler,
 * so toasts and view changes happen on the main thread. onStop cancels any countdown and, for
 * login dialogs, reopens the main login screen while nobody is logged in.
 */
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
 * 账号类弹窗（手机号登录、注册、找回密码）共用部分：关闭与提交按钮、后台请求及结果提示、
 * 获取验证码与 60 秒倒计时。登录类弹窗（loginDialog）还需勾选协议，未登录关闭时回到登录主界面。
 */
abstract class ZwAccountBaseDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    // 带获取验证码按钮的弹窗：手机号输入框（调用 initGetCode 之前赋值）
    protected EditText mPhone;
    private Button mGetCode;
    private CheckBox mCheckBox;
    /**
     * Non-null only while a 60-second countdown runs; onStop and onFinish both clear it.
     */
    private CountDownTimer mTimer;
    private final String mLayout;
    /**
     * True for login and registration dialogs; it enables the agreement checkbox, the submit gate
     * and the return to the login screen on stop.
     */
    private final boolean mLoginDialog;
    /**
     * Bound to the main looper so results from worker threads can touch views and show toasts.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 后台请求：request 在子线程执行，onSuccess 在主线程且只在 state.code == 1 时调用
    interface Request {
        HttpResultData request();

        void onSuccess(HttpResultData result);
    }

    ZwAccountBaseDialog(Context context, String layout, boolean loginDialog) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
        mLayout = layout;
        mLoginDialog = loginDialog;
    }

    // 点击提交且（登录类弹窗）已勾选协议
    protected abstract void onSubmit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), mLayout));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        if (mLoginDialog) {
            mCheckBox = (CheckBox) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_checkbox"));
            // 同意协议后（ZWAgreementDialog 存 false）默认勾选
            mCheckBox.setChecked(!PreferenceUtil.getBoolean(mContext, "bx_privacy_selected", false));
            findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")).setOnClickListener(this);
            findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")).setOnClickListener(this);
        }
        setCanceledOnTouchOutside(false);
    }

    protected void initGetCode() {
        // Precondition: mPhone must already be assigned, because onClick reads it as soon as this
        // button is tapped.
        mGetCode = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_get_code"));
        mGetCode.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops onTick from writing into a closed dialog and resets the button for
        // the next show; mGetCode is set whenever a timer exists, since a timer starts only after
        // a get-code request.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
        }
        // 未登录就关闭，回到登录主界面
        if (mLoginDialog && !ControlCenter.getInstance().isLogin())
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "dialog_get_code")) {
            final String phone = mPhone.getText().toString().trim();
            // Only the length is checked: a 10-digit entry is rejected locally and no request is
            // sent, while any 11 characters go through.
            if (phone.length() != 11) {
                toast("请输入正确的手机号");
                return;
            }
            sendCode(phone);
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            // mCheckBox exists only in login mode, and the mLoginDialog test keeps other dialogs
            // from reading it.
            if (mLoginDialog && !mCheckBox.isChecked()) {
                toast("请阅读并勾选用户协议及隐私协议，即可进入游戏");
                return;
            }
            onSubmit();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_user_xieyi")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.USER_AGREEMENT).show();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_privacy")) {
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.PRIVACY_AGREEMENT).show();
        }
    }

    protected void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    // 手机号与验证码的检查，不通过时提示
    protected boolean checkPhoneAndCode(String phone, String code) {
        if (phone.length() != 11) {
            toast("请输入正确的手机号");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            toast("验证码不能为空！");
            return false;
        }
        return true;
    }

    // 发送验证码的接口，返回服务器的原始应答；默认为手机号登录验证码
    protected String requestCode(String phone) throws Exception {
        return new LoginService().sendAuthMsg(phone);
    }

    private void sendCode(final String phone) {
        // Disabled before the thread starts so repeated taps cannot send another request while one
        // is pending; it is re-enabled on failure or when the countdown ends.
        mGetCode.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If requestCode throws, the result stays empty, the JSON parse below fails, code
                // stays 0 and the default failure message is shown.
                String result = "";
                try {
                    result = requestCode(phone);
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
                            // The reply must hold a "state" object; code 1 means sent, and a
                            // non-empty msg replaces the default text on failure.
                            JSONObject state = new JSONObject(data).getJSONObject("state");
                            code = state.optInt("code");
                            if (!TextUtils.isEmpty(state.optString("msg")))
                                msg = state.optString("msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (code == 1) {
                            toast("验证码已发送");
                            startCountDown();
                        } else {
                            toast(msg);
                            mGetCode.setEnabled(true);
                        }
                    }
                });
            }
        }).start();
    }

    // 60 秒内不能重复获取验证码
    private void startCountDown() {
        // 60000 ms in total with 1000 ms ticks; the label shows the whole seconds left by integer
        // division, for example 59999 ms shows 59.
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

    protected void request(final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = request.request();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or missing state counts as a network failure, any code
                        // other than 1 shows the server's msg, and only code 1 reaches onSuccess.
                        if (result == null || result.state == null) {
                            toast("网络异常，请稍后重试");
                            return;
                        }
                        if (result.state.optInt("code") != 1) {
                            toast(result.state.optString("msg"));
                            return;
                        }
                        request.onSuccess(result);
                    }
                });
            }
        }).start();
    }
}
