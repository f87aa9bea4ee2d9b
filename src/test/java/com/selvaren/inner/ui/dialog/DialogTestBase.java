/*
 * Shared harness for the dialog tests. Before each test it starts StubServer, clears four platform
 * singletons by reflection and builds a plain Activity; after each test it clears the singletons
 * again. The helpers find views by resource name, click and then drain the main looper, and poll
 * conditions that depend on work off the main thread. initPlatform brings the platform to the
 * state that follows a finished agreement flow and an init callback.
 */
package com.selvaren.inner.ui.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yyzhangwan.BelnoTecListener;
import com.selvaren.inner.maneger.AgreementManager;
import com.selvaren.inner.maneger.CheckTimeOutHelper;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.utils.PreferenceUtil;
import com.selvaren.inner.utils.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkstub.StubServer;

/** Fresh platform singletons, a game Activity and the stand-in server for each dialog test. */
abstract class DialogTestBase {
    Activity activity;
    /**
     * Filled by the listener that initPlatform installs and by subclasses' own callbacks; each
     * test instance gets a new list.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void freshPlatform() {
        StubServer.start();
        resetSingletons();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Leaves no session or time-out behind for other tests. */
    @After
    public void resetSingletons() {
        // The static fields are nulled by name, so the next getInstance builds fresh objects.
        // Renaming any of these fields makes the call fail at run time.
        ReflectionHelpers.setStaticField(ControlCenter.class, "instance", null);
        ReflectionHelpers.setStaticField(ControlUI.class, "instance", null);
        ReflectionHelpers.setStaticField(AgreementManager.class, "singleInstance", null);
        ReflectionHelpers.setStaticField(CheckTimeOutHelper.class, "singleInstance", null);
    }

    /** Starts the platform as the façade does, the agreement steps already answered earlier. */
    void initPlatform() {
        // Saving false for all three steps lets init skip the agreement and permission dialogs.
        for (String key : new String[]{"bx_privacy_selected", "bx_request_device_info", "bx_request_storage"}) {
            PreferenceUtil.putBoolean(activity, key, false);
        }
        ControlCenter.getInstance().setListener(new BelnoTecListener() {
            public void onResult(int code, String msg) { events.add("result " + code); }
            public void onInit() { events.add("init"); }
            public void onLoginResult(SDKToken token) { events.add("login " + token.getSdkUsername()); }
            public void onLogout() { events.add("logout"); }
            public void onPayResult(String orderId) { }
            public void onExit() { }
        });
        // Init finishes asynchronously; waitFor holds the test until the listener has logged init.
        ControlCenter.getInstance().init(activity, "10001", "key10001");
        waitFor(() -> events.contains("init"));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls up to 200 times with 50 ms sleeps, about 10 s in all, and drains the main looper
        // each round so results posted from other threads run. The final idle and assert fail the
        // test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    static <T extends View> T view(Dialog d, String id) {
        // Resolves the id by resource name in the dialog's own context.
        return d.findViewById(ResourceUtil.getIdResIDByName(d.getContext(), id));
    }

    static void click(Dialog d, String id) {
        // Idling after the click lets dialogs and toasts posted by the handler appear before the
        // test checks for them.
        view(d, id).performClick();
        idle();
    }

    static void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    static String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    static Dialog latest() {
        // The newest dialog Robolectric has seen shown; it may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
