/*
 * Runs a consent chain: the privacy agreement, then the device-info (READ_PHONE_STATE) step, then
 * the storage step, and finally the caller's onAgree. Each step's flag is loaded from preferences
 * in showAgreement and saved as false once handled, so steps finished in earlier launches are
 * skipped. showNextRequestDialog is entered again after each answer, after each guidance dialog,
 * and from onRequestPermissionsResult for code 200, so the host must pass its permission results
 * here. A non-empty BX_HIDE_AGREEMENT meta-data value skips the two explanation dialogs and checks
 * the permissions directly.
 */
package com.selvaren.inner.maneger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvaren.inner.callback.ZwAgrementCallback;
import com.selvaren.inner.platform.SDKTools;
import com.selvaren.inner.ui.dialog.ZWAgreementDialog;
import com.selvaren.inner.ui.dialog.ZwRequestDeviceInfoDialog;
import com.selvaren.inner.ui.dialog.ZwRequestStorageDialog;
import com.selvaren.inner.utils.PreferenceUtil;

public class AgreementManager {
    /**
     * A single instance shared by all callers, created on the first getInstance call.
     */
    private static AgreementManager singleInstance;

    /**
     * Preference keys; each is read with a default of true, meaning the step still has to be
     * shown.
     */
    public final String ZW_REQUEST_AGREEMENT = "bx_privacy_selected";
    public final String ZW_REQUEST_LOG_INFO = "bx_request_log_info";
    public final String ZW_REQUEST_STORAGE = "bx_request_storage";
    public final String ZW_REQUEST_DEVICE_INFO = "bx_request_device_info";

    boolean mNeedRequestAgreement = true;
    boolean mNeedRequestDevice = true;
    boolean mNeedRequestStorage = true;

    public ZwAgrementCallback mZwAgrementCallback;
    public Context mContext;
    /**
     * Only checked for emptiness; any non-empty value switches the device and storage steps to
     * direct permission checks.
     */
    String mIsHideAgreement;

    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new AgreementManager();
        }
        return singleInstance;
    }

    public void showAgreement(Context context, ZwAgrementCallback zwAgrementCallback) {
        mZwAgrementCallback = zwAgrementCallback;
        mContext = context;
        mIsHideAgreement = SDKTools.getMetaData(context, "BX_HIDE_AGREEMENT");
        mNeedRequestAgreement = PreferenceUtil.getBoolean(mContext, ZW_REQUEST_AGREEMENT, true);
        mNeedRequestDevice = PreferenceUtil.getBoolean(mContext, ZW_REQUEST_DEVICE_INFO, true);
        mNeedRequestStorage = PreferenceUtil.getBoolean(mContext, ZW_REQUEST_STORAGE, true);

        showNextRequestDialog();
    }

    public void showNextRequestDialog() {
        // The order of the steps is fixed, and each pass shows at most one dialog before
        // returning.
        if (mNeedRequestAgreement) {
            ZWAgreementDialog zwAgreementDialog = new ZWAgreementDialog(mContext, new ZwAgrementCallback() {
                @Override
                public void onAgree() {
                    mNeedRequestAgreement = false;
                    PreferenceUtil.putBoolean(mContext, ZW_REQUEST_AGREEMENT, false);
                    showNextRequestDialog();
                }

                @Override
                public void onDisAgree() {
                    // Declining is not saved, so the agreement flag stays true and the agreement
                    // is shown again on the next showAgreement call.
                    mZwAgrementCallback.onDisAgree();
                }
            });
            zwAgreementDialog.show();
        } else if (mNeedRequestDevice) {
            // The step is marked done before the permission check, so a later return through
            // onRequestPermissionsResult moves on to the next step.
            if (!TextUtils.isEmpty(mIsHideAgreement)) {
                PreferenceUtil.putBoolean(mContext, ZW_REQUEST_DEVICE_INFO, false);
                mNeedRequestDevice = false;
                // mContext must be an Activity here; when the check returns false, the chain only
                // resumes through onRequestPermissionsResult with code 200.
                boolean isPermission = SDKTools.checkPermission(((Activity) mContext), Manifest.permission.READ_PHONE_STATE, 200);
                if (isPermission) {
                    showNextRequestDialog();
                }
            } else {
                ZwRequestDeviceInfoDialog zwDeviceDialog = new ZwRequestDeviceInfoDialog(mContext, new ZwAgrementCallback() {
                    @Override
                    public void onAgree() {
                        PreferenceUtil.putBoolean(mContext, ZW_REQUEST_DEVICE_INFO, false);
                        mNeedRequestDevice = false;
                        boolean isPermission = SDKTools.checkPermission(((Activity) mContext), Manifest.permission.READ_PHONE_STATE, 200);
                        if (isPermission) {
                            showNextRequestDialog();
                        }
                    }

                    @Override
                    public void onDisAgree() {
                        // Declining the explanation still marks the step done, so it is never
                        // offered again, and the guidance dialog then continues the chain.
                        PreferenceUtil.putBoolean(mContext, ZW_REQUEST_DEVICE_INFO, false);
                        mNeedRequestDevice = false;
                        showPhoneStateGuidence();
                    }
                });
                zwDeviceDialog.show();
            }
        } else if (mNeedRequestStorage) {
            if (!TextUtils.isEmpty(mIsHideAgreement)) {
                PreferenceUtil.putBoolean(mContext, ZW_REQUEST_STORAGE, false);
                mNeedRequestStorage = false;
                // Same as the device step, but for WRITE_EXTERNAL_STORAGE with the same request
                // code 200.
                boolean isPermission = SDKTools.checkPermission(((Activity) mContext), Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
                if (isPermission) {
                    showNextRequestDialog();
                }
            } else {
                ZwRequestStorageDialog zwStorageDialog = new ZwRequestStorageDialog(mContext, new ZwAgrementCallback() {
                    @Override
                    public void onAgree() {
                        PreferenceUtil.putBoolean(mContext, ZW_REQUEST_STORAGE, false);
                        mNeedRequestStorage = false;
                        boolean isPermission = SDKTools.checkPermission(((Activity) mContext), Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
                        if (isPermission) {
                            showNextRequestDialog();
                        }
                    }

                    @Override
                    public void onDisAgree() {
                        // As with the device step, declining is saved as handled before the
                        // guidance dialog is shown.
                        PreferenceUtil.putBoolean(mContext, ZW_REQUEST_STORAGE, false);
                        mNeedRequestStorage = false;
                        showStorageGuidence();
                    }
                });
                zwStorageDialog.show();
            }
        }
        else{
            // Reached only when all three flags are false.
            mZwAgrementCallback.onAgree();
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored, and the grant results are never read, so the chain
        // moves on whether the permission was granted or denied.
        if (requestCode == 200) {
            showNextRequestDialog();
        }
    }

    private void showPhoneStateGuidence() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle("提示");
        builder.setMessage("为方便您找回丢失的账号密码，保障账号安全，配合落实防沉迷，需收集设备信息，如您拒绝，则可能无法找回丢失的账号密码，存在账号风险，影响防沉迷落实");
        // Cancelling, the 取消 button and the settings button all call showNextRequestDialog, so
        // every way out of this dialog continues the chain.
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                showNextRequestDialog();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showNextRequestDialog();
            }
        });
        builder.setNeutralButton("去开启权限", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                // The next step is shown straight away, without waiting for the user to return
                // from the settings screen.
                mContext.startActivity(intent);
                showNextRequestDialog();
            }
        });
        builder.show();
    }

    /**
     * Same flow as the phone-state guidance, with the storage message.
     */
    private void showStorageGuidence() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle("提示");
        builder.setMessage("用于访问您的存储空间，向您提供游戏资源缓存、更新、下载游戏资源包的服务，如您拒绝，则部分功能可能无法使用");
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                showNextRequestDialog();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                showNextRequestDialog();
            }
        });
        builder.setNeutralButton("去开启权限", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                // As above, the chain continues at once, without waiting for the user to leave
                // settings.
                mContext.startActivity(intent);
                showNextRequestDialog();
            }
        });
        builder.show();
    }
}
