/*
 * Brings the platform up through the BelnoTecSDK entry point, with permissions granted and the
 * agreement preferences preset. Each listener callback is recorded as a string in the shared
 * events list. Tests call startPlatform first. It clears the state that singletons carry from
 * earlier calls, and returns only after onInit has fired, so the platform is ready when the caller
 * continues.
 */
package com.selvaren.inner.platform;

import static example.ExampleTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yyzhangwan.BelnoTecListener;
import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.selvaren.inner.utils.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdkstub.StubServer;

/** Starts the platform through the façade as a plug-in does, with the agreement steps already taken. */
public final class CoreTestSupport {
    /**
     * A thread-safe list, so callbacks can append while a test polls and streams over it. Each
     * entry is the callback name followed by its values separated by spaces, which lets tests
     * match them as plain strings.
     */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static Activity startPlatform() throws Exception {
        StubServer.start();
        // Grants the phone-state and storage permissions up front, so init does not stop to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String step : new String[]{"bx_privacy_selected", "bx_request_device_info", "bx_request_storage"}) {
            PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), step, false);
        }
        // The ControlCenter singleton may still hold a session from an earlier call, and each test
        // expects to start logged out.
        if (ControlCenter.getInstance().isLogin()) {
            ControlCenter.getInstance().logout();
        }
        // Dropped so that tests which read this field see only the dialog created in this run.
        ControlUI.getInstance().mZWAcountLoginDialog = null;
        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BelnoTecSDK.getInstance().setSdkListener(new BelnoTecListener() {
            public void onResult(int code, String msg) { events.add("onResult " + code + " " + msg); }
            public void onInit() { events.add("onInit"); }
            public void onLoginResult(SDKToken t) { events.add("onLoginResult " + t.getUserID() + " " + t.getToken_bg()); }
            public void onLogout() { events.add("onLogout"); }
            public void onPayResult(String orderId) { events.add("onPayResult " + orderId); }
            public void onExit() { events.add("onExit"); }
        });
        // Init is asynchronous; the wait below makes the method return only after the listener's
        // onInit has been recorded.
        BelnoTecSDK.getInstance().sdkInit(activity, true, "10001", "key10001");
        waitFor(() -> events.contains("onInit"));
        return activity;
    }
}
