/*
 * Lists the game Activity lifecycle events a channel plugin can receive; implementations reach
 * GameSdkManager.addActivityCallback through chinaImpl.setActivityCallback.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity生命周期回调，渠道插件通过chinaImpl.setActivityCallback注册
 */
public interface IActivityCallback {

    void onCreate();

    void onCreate(Activity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent newIntent);

    void onConfigurationChanged(Configuration newConfig);
}
