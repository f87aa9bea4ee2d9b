/*
 * Storage-permission explanation dialog that keeps ZwRequestDeviceInfoDialog's agree and disagree
 * behaviour and only supplies the zw_dialog_request_storage layout.
 */
package com.selvaren.inner.ui.dialog;

import android.content.Context;

import com.selvaren.inner.callback.ZwAgrementCallback;

/**
 * 存储权限说明弹窗（游戏资源缓存、更新与下载），在系统权限申请之前展示；只能通过同意或拒绝关闭。
 */
public class ZwRequestStorageDialog extends ZwRequestDeviceInfoDialog {

    public ZwRequestStorageDialog(Context context, ZwAgrementCallback zwAgrementCallback) {
        super(context, zwAgrementCallback, "zw_dialog_request_storage");
    }
}
