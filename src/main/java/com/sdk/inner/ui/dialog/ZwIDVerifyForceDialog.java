/*
 * Shows a full-screen dialog that collects a real name and an ID number, sends them to the server
 * on a background thread, and handles the reply on the thread that created the dialog. onCreate
 * binds views by resource name and registers the dialog in ControlUI. It then shows either a close
 * button or a switch-account link, depending on the switch value. onClick checks that both fields
 * are filled, then IDVerification runs the request; the worker stores the server message in
 * errorMsg and posts the result code to handler. On code 1, handler closes the SDK UI and
 * refreshes the red-dot state of the float dialogs. onStop clears the ControlUI reference and
 * starts a login if nobody is logged in.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.maneger.CheckTimeOutHelper;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.ResourceUtil;
import com.selvaren.inner.utils.SPUtil;
import com.selvaren.inner.ui.dialog.ZWSwitchConfirmDoalog;

import org.json.JSONObject;

public class ZwIDVerifyForceDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    private ImageView mIvClose;
    private EditText mTrueName;
    private EditText mIDCard;
    private TextView mTvSwitchAccount;
    private TextView mTvRealNameText;
    /**
     * Written by the worker thread and read by handler: it holds either the server's state.msg or
     * the fixed network-error text shown on failure.
     */
    String errorMsg = "";
    /**
     * A value of 2 makes the dialog closable; any other value hides the close icon and offers the
     * switch-account link instead.
     */
    private int mTrueNameSwitch;
    BaseInfo baseInfo;

    public ZwIDVerifyForceDialog(Context context, int trueNameSwitch) {
        // The style is looked up by name at runtime, so "zw_dialogFullScreen" must exist in the
        // host app's resources.
        super(context, ResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        mContext = context;
        mTrueNameSwitch = trueNameSwitch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_idverify_force"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The click listener is attached on this first lookup of float_close; the next line
        // fetches the same view again only to keep a typed reference.
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        mIvClose = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close"));
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
        mTrueName = findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_trueName"));
        mTvSwitchAccount = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_switch_account"));
        mIDCard = findViewById(ResourceUtil.getIdResIDByName(getContext(), "edit_idcard"));
        mTvRealNameText = findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_realname_text"));

        // The layout's default text stays unless ControlCenter supplies a non-empty replacement.
        if (!TextUtils.isEmpty(ControlCenter.getInstance().realNameText))
            mTvRealNameText.setText(ControlCenter.getInstance().realNameText);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = mTrueName.getCompoundDrawables()[1];
        mTvSwitchAccount.setOnClickListener(this);
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        // Published so other SDK code can reach the open dialog; onStop sets it back to null.
        ControlUI.getInstance().mIDVerifyForceDialog = this;

        // With switch 2 the user may simply close the dialog; otherwise the only way out without
        // verifying is switching account.
        if (mTrueNameSwitch == 2) {
            mIvClose.setVisibility(View.VISIBLE);
            mTvSwitchAccount.setVisibility(View.GONE);
        } else {
            mIvClose.setVisibility(View.GONE);
            mTvSwitchAccount.setVisibility(View.VISIBLE);

        }

        mTrueName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables is the right-hand drawable (order: left, top,
                // right, bottom).
                Drawable drawable = mTrueName.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // This clears the field when a finger lifts over the right drawable. For example,
                // with width 600, right padding 20 and a 40-wide icon, any x above 540 clears it.
                // Returning false still lets the EditText handle the touch for focus and cursor
                // placement.
                if (event.getX() > mTrueName.getWidth() - mTrueName.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    mTrueName.setText("");
                }
                return false;
            }
        });

        mIDCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same clear-on-tap rule as the name field, applied to the ID field's right
                // drawable.
                Drawable drawable = mIDCard.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > mIDCard.getWidth() - mIDCard.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    mIDCard.setText("");
                }
                return false;
            }
        });

        // If the timeout helper reports 1, the SDK logs out as soon as the dialog is built.
        if (CheckTimeOutHelper.getInstance().getTimeout() == 1) {
            BelnoTecSDK.getInstance().sdkLogout();
        }
    }

    @Override
    public void onClick(View v) {
        // IDs are resolved by name on every click, and the three checks are separate ifs rather
        // than an else chain, so each is tested for every click.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }

        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
            // The name is checked before the ID, so only one toast appears. A whitespace-only
            // entry passes, because isEmpty checks only the length.
            if (TextUtils.isEmpty(mTrueName.getText().toString())) {
                Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(mIDCard.getText().toString())) {
                Toast.makeText(mContext, "身份证信息不能为空！", Toast.LENGTH_SHORT).show();
                return;
            }
            IDVerification();
        }

        if (v.getId() == mTvSwitchAccount.getId()) {
            ZWSwitchConfirmDoalog swicthConfirmDoalog = new ZWSwitchConfirmDoalog(mContext);
            swicthConfirmDoalog.show();
        }
    }

    /**
     * This Handler takes the looper of the thread that constructs the dialog. msg.what carries the
     * server code: 1 means success, and every other value, including 0 from the worker's catch
     * block, just shows errorMsg.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ControlUI.getInstance().closeSDKUI();
                Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                // loginResult may be null when no login result exists yet, so the flag is set only
                // when present.
                if (ControlCenter.getInstance().getBaseInfo().loginResult != null) {
                    ControlCenter.getInstance().getBaseInfo().loginResult.setTrueName(true);
                }
                // The float dialogs are refreshed only if they are currently registered in
                // ControlUI.
                if (ControlUI.getInstance().mFloatHomeDialog != null) {
                    ControlUI.getInstance().mFloatHomeDialog.setRedPointState();
                }
                if (ControlUI.getInstance().mFloatUserDialog != null) {
                    ControlUI.getInstance().mFloatUserDialog.setRedState();
                }

                dismiss();
            } else {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        ;
    };

    /**
     * Both texts are read here, on the calling thread, before the worker starts, so the background
     * thread never touches the views.
     */
    private void IDVerification() {
        String trueNmae = mTrueName.getText().toString();
        String idCard = mIDCard.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userName = baseInfo.userName;
                    // If BaseInfo has no user name, the account held by ControlCenter is sent
                    // instead.
                    if (TextUtils.isEmpty(userName)) {
                        userName = ControlCenter.getInstance().mAccount;
                    }
                    String result = new LoginService().IDVerification(userName, trueNmae, idCard);
                    JSONObject jsonObject = new JSONObject(result);
                    // Code and message both come from the "state" object; a missing key throws
                    // JSONException, which lands in the catch and posts code 0 with the
                    // network-error text.
                    int code = jsonObject.getJSONObject("state").getInt("code");
                    errorMsg = jsonObject.getJSONObject("state").getString("msg");
                    // The result is posted before the block below runs, so the UI reaction does
                    // not wait for the local bookkeeping.
                    handler.sendEmptyMessage(code);
                    // Local records are updated only when a session is logged in.
                    if (code == 1 && ControlCenter.getInstance().isLogin()) {

                        SPUtil spUtil = new SPUtil(mContext, "trueNameList");
                        // Marks this login's user key as verified ("1") in the "trueNameList"
                        // preferences file.
                        spUtil.putString(baseInfo.login.getU(), "1");
                        int adult = jsonObject.getJSONObject("data").getInt("is_adult");
                        baseInfo.loginResult.setTrueName(true);
                        // is_adult 0 maps to false and any other number to true.
                        baseInfo.loginResult.setAdult(adult == 0 ? false : true);
                        ControlCenter.getInstance().onIDVerification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = "网络异常，请稍后重试";
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the reference first keeps ControlUI from holding a stopped dialog. If the
        // dialog is left without a logged-in user, the login flow starts again.
        ControlUI.getInstance().mIDVerifyForceDialog = null;
        if (!ControlCenter.getInstance().isLogin()) {
            ControlCenter.getInstance().login();
        }

    }
}
