/*
 * Holds the channel's IUser plugin, created by initChannel, and routes the game's user calls to
 * it; the float ball, user center, web pages and forum instead open platform screens on
 * GameSdkManager's current Activity. Calls that reach userPlugin without a null check need
 * initChannel to have succeeded first.
 */
package com.belnotec.yegameSdk.yegame.component;

import android.app.Activity;
import android.content.Intent;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.IUser;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.ui.Activity.PermissionActivity;

/**
 * 用户相关功能的分发：按渠道号创建渠道的IUser插件，并把游戏的调用转给它或平台界面
 */
public class GameDispatcher {
    private static GameDispatcher instance;
    private IUser userPlugin;

    private GameDispatcher() {
    }

    public static GameDispatcher getInstance() {
        if (instance == null) {
            instance = new GameDispatcher();
        }
        return instance;
    }

    /**
     * SDK配置中USER_PLUGIN_<渠道号>给出插件类名，以游戏Activity构造
     */
    public void initChannel(int channelId) throws Exception {
        // For channel 7 the key is "USER_PLUGIN_7"; a missing key gives null and Class.forName
        // then throws, as do an unknown class or one without an (Activity) constructor, all passed
        // out to the caller.
        String className = GameSdkManager.getInstance().getSdkParams().getString("USER_PLUGIN_" + channelId);
        LogUtil.i("init user plugin " + className + " for channel " + channelId);
        userPlugin = (IUser) Class.forName(className).getConstructor(Activity.class)
                .newInstance(GameSdkManager.getInstance().getActivity());
    }

    public void login() {
        userPlugin.login();
    }

    public void requestLogin(String data) {
        userPlugin.loginCustom(data);
    }

    public void exit() {
        userPlugin.exit();
    }

    /**
     * 游戏自己在插件创建之前申请的权限结果不转给插件
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The only guarded call, because permission results can arrive before initChannel has run.
        if (userPlugin != null) {
            userPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        userPlugin.submitExtraData(extraData);
    }

    public void openFloatBall() {
        ControlUI.getInstance().showFloatHomeDialog(GameSdkManager.getInstance().getActivity());
    }

    public void openUserCenter() {
        ControlUI.getInstance().showFloatUserDialog(GameSdkManager.getInstance().getActivity());
    }

    /**
     * 插件没有自己的用户中心时显示平台的用户中心
     */
    public void openAccountCenter() {
        if (!userPlugin.showAccountCenter()) {
            openUserCenter();
        }
    }

    public void openWebPage(String url) {
        Activity activity = GameSdkManager.getInstance().getActivity();
        Intent intent = new Intent(activity, PermissionActivity.class);
        // The target address travels as the "url" extra to PermissionActivity.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public void openForum() {
        // With no FORUM_URL in the config the extra is null.
        openWebPage(GameSdkManager.getInstance().getSdkParams().getString("FORUM_URL"));
    }
}
