/*
 * Float-ball home dialog that shows the signed-in account name and a red dot while real-name
 * verification is outstanding. Its user-center entry dismisses it and asks ControlUI to open the
 * user dialog. On creation it registers itself in ControlUI.mFloatHomeDialog. The account text and
 * dot are refreshed on every onStart. The dot rule, isRealNameOutstanding, is shared with
 * ZWFloatUserDialog so both dots follow the same test.
 */
package com.selvaren.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.utils.ResourceUtil;

/**
 * 悬浮球主页：显示当前登录账号，进入用户中心；实名认证未完成时显示红点。
 */
public class ZWFloatHomeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvAccount;
    private View mRedPoint;

    public ZWFloatHomeDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "zw_dialogFullScreen"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_home"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvAccount = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_float_account"));
        mRedPoint = findViewById(ResourceUtil.getIdResIDByName(getContext(), "iv_float_red_point"));
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_float_user_center")).setOnClickListener(this);
        // Registered only after the views are bound, so a setRedPointState call reached through
        // this reference finds mRedPoint set.
        ControlUI.getInstance().mFloatHomeDialog = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        mTvAccount.setText(ControlCenter.getInstance().isLogin() ? "账号：" + baseInfo.userName : "未登录");
        setRedPointState();
    }

    /**
     * 按登录结果刷新红点：已登录且未实名时显示
     */
    public void setRedPointState() {
        // Before onCreate the view is unbound, so a call then is ignored and onStart applies the
        // state later.
        if (mRedPoint == null) {
            return;
        }
        mRedPoint.setVisibility(isRealNameOutstanding() ? View.VISIBLE : View.GONE);
    }

    /**
     * True only when logged in, a login result exists and it reports isTrueName false; with no
     * login result the dot stays hidden.
     */
    static boolean isRealNameOutstanding() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        return ControlCenter.getInstance().isLogin() && baseInfo.loginResult != null
                && !baseInfo.loginResult.isTrueName();
    }

    @Override
    public void onClick(View v) {
        // Each id is looked up by name through ResourceUtil on every click, and the checks are
        // separate ifs, so each one is tested for every click.
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
        }
        if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "tv_float_user_center")) {
            dismiss();
            ControlUI.getInstance().showFloatUserDialog(mContext);
        }
    }
}
