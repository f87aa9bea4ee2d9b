/*
 * Owns the SDK dialogs as one lazily created instance. startUI saves the context and opens the
 * account login dialog. doLoadingLogin reuses that context, shows a blocking progress dialog,
 * calls LoginService.login on a new thread and sends the result back to the main thread. On
 * success ControlCenter.loginSuccess closes this UI again through closeSDKUI; on failure the login
 * dialog is shown again. Dialog references are public fields that startUI and the close methods
 * check and clear.
 */
package com.selvaren.inner.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.selvaren.inner.download.view.UpdateDialog;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.ui.dialog.ZWAcountLoginDialog;
import com.selvaren.inner.ui.dialog.ZWFloatHomeDialog;
import com.selvaren.inner.ui.dialog.ZWFloatUserDialog;

/**
 * 平台界面：登录界面、登录中提示、悬浮窗主页与用户中心
 */
public class ControlUI {
    public enum LOGIN_TYPE {
        LOGIN
    }

    public enum WEB_TYPE {
        USER_AGREEMENT,
        PRIVACY_AGREEMENT
    }

    private static ControlUI instance;

    /**
     * startUI checks this field to avoid opening a second login dialog, and closeSDKUI clears it.
     */
    public ZWAcountLoginDialog mZWAcountLoginDialog;
    public ZwIDVerifyForceDialog mIDVerifyForceDialog;
    public UpdateDialog mUpdateDialog;
    public ZWFloatHomeDialog mFloatHomeDialog;
    public ZWFloatUserDialog mFloatUserDialog;

    private ProgressDialog mLoadingDialog;
    private Context mContext;

    private ControlUI() {
    }

    public static ControlUI getInstance() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    /**
     * 打开登录界面（已打开时不重复打开）
     */
    public void startUI(final Context context, final LOGIN_TYPE type) {
        // Saved before posting, so doLoadingLogin can use it even before the dialog appears.
        mContext = context;
        ControlCenter.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (type == LOGIN_TYPE.LOGIN) {
                    // Returns when the known login dialog is already showing, so repeated login
                    // calls do not stack dialogs.
                    if (mZWAcountLoginDialog != null && mZWAcountLoginDialog.isShowing()) {
                        return;
                    }
                    new ZWAcountLoginDialog(context).show();
                }
            }
        });
    }

    /**
     * 账号登录：登录框先隐藏并显示登录中，后台请求 LoginService.login；
     * 成功交给 ControlCenter.loginSuccess，失败提示服务器的信息并重新显示登录框
     */
    public void doLoadingLogin(final String user, final String pwd) {
        // Uses the context from the last startUI call. startUI must therefore run first, or the
        // progress dialog gets a null context.
        final Context context = mContext;
        if (mZWAcountLoginDialog != null) {
            // Hidden, not dismissed, so the same dialog and its typed input can be shown again
            // after a failed login.
            mZWAcountLoginDialog.hide();
        }
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setMessage("正在登录...");
        // Not cancelable, so the user cannot close it while the request runs; only dismissLoading
        // removes it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = new LoginService().login(user, pwd);
                ControlCenter.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // Only state.code 1 counts as success. A null result or null state goes to
                        // the failure branch with an empty message.
                        if (result != null && result.state != null && result.state.optInt("code") == 1) {
                            ControlCenter.getInstance().loginSuccess(context, result, user, pwd);
                            return;
                        }
                        String msg = result == null || result.state == null ? "" : result.state.optString("msg");
                        LogUtil.e("login fail: " + msg);
                        // An empty server message is replaced by a generic retry text.
                        Toast.makeText(context, msg.isEmpty() ? "登录失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show();
                        // Shows the hidden dialog again when there is one, otherwise opens a new
                        // one through startUI.
                        if (mZWAcountLoginDialog != null) {
                            mZWAcountLoginDialog.show();
                        } else {
                            startUI(context, LOGIN_TYPE.LOGIN);
                        }
                    }
                });
            }
        }).start();
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when not showing, so a later closeSDKUI finds nothing to dismiss.
        mLoadingDialog = null;
    }

    /**
     * 关闭登录相关界面（登录中提示与账号登录框）
     */
    public void closeSDKUI() {
        dismissLoading();
        if (mZWAcountLoginDialog != null) {
            // The field is cleared before dismissing, so a startUI after this opens a new login
            // dialog instead of returning early.
            ZWAcountLoginDialog dialog = mZWAcountLoginDialog;
            mZWAcountLoginDialog = null;
            dialog.dismiss();
        }
    }

    /**
     * 关闭悬浮窗主页与用户中心
     */
    public void closeFloatUI() {
        // Dismisses only dialogs that are still showing. The references are kept, and the show
        // methods below replace them.
        if (mFloatHomeDialog != null && mFloatHomeDialog.isShowing()) {
            mFloatHomeDialog.dismiss();
        }
        if (mFloatUserDialog != null && mFloatUserDialog.isShowing()) {
            mFloatUserDialog.dismiss();
        }
    }

    public void showFloatHomeDialog(final Context context) {
        ControlCenter.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Each call creates a new dialog and overwrites the field. An earlier one is not
                // dismissed here, so closeFloatUI only reaches the latest.
                mFloatHomeDialog = new ZWFloatHomeDialog(context);
                mFloatHomeDialog.show();
            }
        });
    }

    public void showFloatUserDialog(final Context context) {
        ControlCenter.runOnMain(new Runnable() {
            @Override
            public void run() {
                mFloatUserDialog = new ZWFloatUserDialog(context);
                mFloatUserDialog.show();
            }
        });
    }
}
