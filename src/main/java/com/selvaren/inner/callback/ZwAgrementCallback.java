/*
 * Receives the user's answer to the agreement dialog through one method per choice.
 */
package com.selvaren.inner.callback;

/**
 * 协议与权限说明弹窗的选择回调：同意 / 不同意
 */
public interface ZwAgrementCallback {
    void onAgree();

    void onDisAgree();
}
