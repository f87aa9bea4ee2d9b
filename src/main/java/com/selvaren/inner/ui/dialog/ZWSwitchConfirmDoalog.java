/*
 * Confirmation dialog for switching accounts. Cancel only closes it. Confirm closes it, dismisses
 * any real-name dialog held in ControlUI, logs out through BelnoTecSDK.sdkLogout, and then calls
 * ControlCenter.login to show the login UI.
 */
package com.selvaren.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 切换账号确认：确定后关闭实名弹窗，经渠道 SDK 注销当前账号，再打开登录界面。
 */
public class ZWSwitchConfirmDoalog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public ZWSwitchConfirmDoalog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_switch_confirm"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_confirm")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_cancel")).setOnClickListener(this);
        // With outside touches disabled, the dialog closes only through its two buttons.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "tv_cancel")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "tv_confirm")) {
            dismiss();
            // 实名弹窗在注销前（仍为登录状态）关闭，免得它关闭时再打开一次登录界面
            if (ControlUI.getInstance().mIDVerifyForceDialog != null) {
                ControlUI.getInstance().mIDVerifyForceDialog.dismiss();
            }
            // 注销（同时关闭悬浮窗），再打开登录界面
            BelnoTecSDK.getInstance().sdkLogout();
            // Called after sdkLogout so the login screen opens only once the current account has
            // been signed out.
            ControlCenter.getInstance().login(mContext);
        }
    }
}
