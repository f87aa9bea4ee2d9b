/*
 * User-center dialog that shows the account, a red dot on the real-name entry using
 * ZWFloatHomeDialog.isRealNameOutstanding, and a switch-account entry that opens
 * ZWSwitchConfirmDoalog. It registers itself in ControlUI.mFloatUserDialog on creation and
 * refreshes the text and dot on each onStart. The real-name entry branches three ways. When not
 * logged in, it shows a login prompt. When verification is outstanding, it opens a closable
 * ZwIDVerifyForceDialog. When verification is done, it shows a toast saying so.
 */
package com.selvaren.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 用户中心：显示当前登录账号，实名认证入口（未实名时带红点），切换账号。
 */
public class ZWFloatUserDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvAccount;
    private View mRedPoint;

    public ZWFloatUserDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_user"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvAccount = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_account"));
        mRedPoint = findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_user_red_point"));
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_realname")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_switch")).setOnClickListener(this);
        ControlUI.getInstance().mFloatUserDialog = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvAccount.setText(ControlCenter.getInstance().isLogin()
                ? "账号：" + ControlCenter.getInstance().getBaseInfo().userName : "未登录");
        setRedState();
    }

    /**
     * 按登录结果刷新实名认证入口的红点：已登录且未实名时显示
     */
    public void setRedState() {
        // Skips the update until onCreate has found the view; onStart then applies it.
        if (mRedPoint == null) {
            return;
        }
        mRedPoint.setVisibility(ZWFloatHomeDialog.isRealNameOutstanding() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "tv_user_realname")) {
            // Checked first because isRealNameOutstanding is also false when logged out, and
            // without this branch a logged-out user would be told verification is complete.
            if (!ControlCenter.getInstance().isLogin()) {
                Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
            } else if (ZWFloatHomeDialog.isRealNameOutstanding()) {
                // 从用户中心进入的实名认证可以关闭（trueNameSwitch 2）
                new ZwIDVerifyForceDialog(mContext, 2).show();
            } else {
                Toast.makeText(mContext, "您已完成实名认证", Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "tv_user_switch")) {
            // This dialog is not dismissed here, so it stays open beneath the confirmation.
            new ZWSwitchConfirmDoalog(mContext).show();
        }
    }
}
