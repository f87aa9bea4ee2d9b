/*
 * Shows a full-screen agreement prompt that can open the user agreement and privacy pages in
 * XieYiDialog, and reports agree or disagree to the given ZwAgrementCallback. Agreeing also stores
 * bx_privacy_selected as false, which ZWAcountLoginDialog reads so that its agreement checkbox
 * starts checked. Outside touches do not cancel the dialog and back presses are ignored, so only
 * the two answer buttons close it.
 */
package com.selvaren.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaren.inner.callback.ZwAgrementCallback;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.ui.Activity.PermissionActivity;
import com.selvaren.inner.ui.web.XieYiDialog;
import com.selvaren.inner.utils.PreferenceUtil;
import com.selvaren.inner.utils.ResourceUtil;

public class ZWAgreementDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvAgreement;
    private TextView mTvPrivacy;
    private TextView mTvAgree;
    private TextView mTvDisagree;

    private String mFuwuXieyi;//用户协议
    private String mYinsiXieyi;//隐私协议

    /**
     * onClick calls this callback without a null check, so the constructor must receive a non-null
     * one.
     */
    private ZwAgrementCallback zwAgrementCallback;
    public ZWAgreementDialog(Context context, ZwAgrementCallback zwAgrementCallback) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
        this.zwAgrementCallback = zwAgrementCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "zw_dialog_layout_privacy_tips1"));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTvAgreement = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_agreement"));
        mTvPrivacy = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_user_privacy"));
        mTvAgree = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_agree"));
        mTvDisagree = (TextView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "tv_disagree"));

        mTvAgreement.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        mTvDisagree.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched against ids read from the views themselves rather than against
        // resource lookups.
        if(v.getId() == mTvAgreement.getId()){
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.USER_AGREEMENT).show();
        }else if(v.getId() == mTvPrivacy.getId()){
            Log.e("xieyi","mTvPrivacy");
            new XieYiDialog(mContext, ControlUI.WEB_TYPE.PRIVACY_AGREEMENT).show();
        }else if(v.getId() == mTvAgree.getId()){
            // The callback runs before the preference is written and before the dialog is
            // dismissed.
            zwAgrementCallback.onAgree();
            PreferenceUtil.putBoolean(mContext,"bx_privacy_selected",false);
            dismiss();
        }else if(v.getId() == mTvDisagree.getId()){
            zwAgrementCallback.onDisAgree();
            dismiss();
        }
    }
    @Override
    public void onBackPressed() {
    }

    //打开网页
    private void jumpToBrowser(String location) {
        // A null or empty location only shows a toast. Otherwise the URL is passed as the "url"
        // extra to PermissionActivity.
        if (TextUtils.isEmpty(location)) {
            Toast.makeText(mContext, "链接为空，请配置", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mContext, PermissionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url",location);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }

    }

    /**
     * 函数功能 ： 获取清单文件中android:name对应的值
     * 函数参数 ：
     *             Context context:上下文
     *             String key:清单文件中android:name的值
     */
    public static String getXmlTagWithKey(Context context, String key){
        String value="";
        try {
            // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled in.
            // The method returns "" when the key is absent or the package lookup fails, and
            // non-string values come back through toString.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),128);
            if(appInfo.metaData != null && appInfo.metaData.get(key)!=null)
                value = appInfo.metaData.get(key).toString();
        }
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        Log.d("", "getXmlTagWithKey "+value);
        return value;
    }
}
