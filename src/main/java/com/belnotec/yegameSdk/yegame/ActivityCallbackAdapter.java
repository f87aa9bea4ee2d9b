/*
 * Gives each IActivityCallback method an empty body, so a plugin can extend it, override only the
 * events it handles, and pass the object to chinaImpl.setActivityCallback.
 */
package com.belnotec.yegameSdk.yegame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback的空实现，插件只需覆盖关心的生命周期方法
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onCreate() {
    }

    /**
     * Both onCreate overloads stay no-ops here; a subclass that needs the Activity overrides this
     * one rather than the no-argument form.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
