package com.belnotec.yyzhangwan;

import com.belnotec.yegameSdk.yegame.IListener;

/**
 * 渠道SDK的回调，与融合SDK的 IListener 相同：onInit、onResult、onLoginResult、onLogout、onPayResult、onExit
 */
public interface BelnoTecListener extends IListener {
}
