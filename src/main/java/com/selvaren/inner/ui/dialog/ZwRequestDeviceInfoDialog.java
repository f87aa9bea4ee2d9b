/*
 * Full-screen explanation dialog with agree and disagree buttons that must be answered. Back
 * presses and outside touches are disabled. Each button dismisses the dialog before calling
 * onAgree or onDisAgree on the supplied callback. The public constructor uses the device-info
 * layout, and the protected one lets a subclass supply another layout that has the same tv_agree
 * and tv_disagree ids.
 */
package com.selvaren.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvaren.inner.callback.ZwAgrementCallback;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 设备信息权限说明弹窗（读取设备状态，用于账号安全与防沉迷），在系统权限申请之前展示；只能通过同意或拒绝关闭。
 */
public class ZwRequestDeviceInfoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvAgree;
    private TextView mTvDisagree;

    private ZwAgrementCallback zwAgrementCallback;

    private String mLayout;

    public ZwRequestDeviceInfoDialog(Context context, ZwAgrementCallback zwAgrementCallback) {
        this(context, zwAgrementCallback, "zw_dialog_request_device_info");
    }

    // 其他权限说明弹窗（如 ZwRequestStorageDialog）只换布局
    protected ZwRequestDeviceInfoDialog(Context context, ZwAgrementCallback zwAgrementCallback, String layout) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
        this.zwAgrementCallback = zwAgrementCallback;
        mLayout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), mLayout));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvAgree = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_agree"));
        mTvDisagree = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_disagree"));
        mTvAgree.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);

        // With this off, the back key cannot close the dialog, so it ends through one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mTvAgree.getId()) {
            // Dismissed before the callback runs, so whatever the callback opens next does not
            // appear with this dialog still on screen.
            dismiss();
            zwAgrementCallback.onAgree();
        } else if (v.getId() == mTvDisagree.getId()) {
            dismiss();
            zwAgrementCallback.onDisAgree();
        }
    }
}
