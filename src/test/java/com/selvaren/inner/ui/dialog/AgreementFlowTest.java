/*
 * Drives the agreement flow under Robolectric: the agreement dialog, then a device-info request
 * dialog, then a storage request dialog. Each agreed step is saved as a false preference, so later
 * starts skip it. Tests either call AgreementManager directly on a plain Activity or start
 * ExampleGameActivity, whose onRequestPermissionsResult carries Android's answers back. Every step
 * is checked through the newest shown dialog, toasts, the last requested permission and the events
 * list that the callback fills.
 */
package com.selvaren.inner.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.belnotec.yegameSdk.yegame.SDKTools;
import com.selvaren.inner.callback.ZwAgrementCallback;
import com.selvaren.inner.maneger.AgreementManager;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.ui.web.XieYiDialog;
import com.selvaren.inner.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import example.ExampleGameActivity;
import example.ExampleTest;
import sdkstub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementFlowTest extends DialogTestBase {

    /**
     * Records each outcome in the shared events list. Every test here expects only "agree"
     * entries, even after refusals, so a count of entries tells how many times the flow finished.
     */
    private final ZwAgrementCallback callback = new ZwAgrementCallback() {
        public void onAgree() { events.add("agree"); }
        public void onDisAgree() { events.add("disagree"); }
    };

    /**
     * Reads a step flag with true as the default, so an unsaved key counts as still pending; false
     * means the step was answered earlier.
     */
    private boolean pref(String key) {
        return PreferenceUtil.getBoolean(activity, key, true);
    }

    @Test
    public void agreeThenDeviceInfoThenStorageEachRemembered() {
        // Only the privacy address is configured here, so the user-agreement link below is
        // expected to have no address.
        ControlCenter.getInstance().setmPrivacyXieyiUrl("https://api.sdkhost.example/privacy.html");
        AgreementManager.getInstance().showAgreement(activity, callback);
        Dialog agreement = latest();
        assertTrue(agreement instanceof ZWAgreementDialog);

        click(agreement, "tv_user_privacy");
        XieYiDialog web = (XieYiDialog) latest();
        assertEquals("隐私协议", text(web, "tv_xieyi_title"));
        // Expects the privacy page under the base address that StubServer.start() returns, with
        // the same path as the configured one.
        assertEquals(StubServer.start() + "/privacy.html", shadowOf((WebView) view(web, "zw_xieyi_webview")).getLastLoadedUrl());
        web.dismiss();
        click(agreement, "tv_user_agreement");   // no user agreement address yet: a toast, no page
        assertEquals("链接为空，请配置", toast());
        // No page opened for the empty link, so the newest dialog is still the web dialog that was
        // dismissed above.
        assertSame(web, latest());

        // Agreeing saves the privacy step as false and opens the device-info request dialog next.
        click(agreement, "tv_agree");
        assertFalse(pref("bx_privacy_selected"));
        Dialog device = latest();
        assertEquals(ZwRequestDeviceInfoDialog.class, device.getClass());
        click(device, "tv_agree");
        assertFalse(pref("bx_request_device_info"));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The dialog stays newest because nothing moves on until a permission answer reaches
        // AgreementManager.
        assertSame(device, latest());   // waits for the permission answer

        // Hands the answer straight to AgreementManager with request code 200 and empty arrays;
        // even with no grant in them, the storage dialog is expected next.
        AgreementManager.getInstance().onRequestPermissionsResult(200, new String[0], new int[0]);
        Dialog storage = latest();
        assertTrue(storage instanceof ZwRequestStorageDialog);
        // The permission is granted before the click, so agreeing to storage completes the flow
        // and onAgree fires exactly once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(storage, "tv_agree");
        assertFalse(pref("bx_request_storage"));
        assertEquals("[agree]", events.toString());

        // With all three flags false, a second call reports agree at once and shows no new dialog.
        AgreementManager.getInstance().showAgreement(activity, callback);
        assertEquals("[agree, agree]", events.toString());
        assertSame(storage, latest());
    }

    /** Android's answer to the game Activity's last permission request. */
    private static void answer(Activity game, int result) {
        // Uses the intent Robolectric recorded for the permission request and returns a result
        // with the asked names and a single result code. A single code fits only requests for one
        // permission. idle() then runs the callbacks queued on the main looper.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    /** A game's first start: the links open before agreeing, and the game Activity hands on the permission answers. */
    @Test
    public void firstStartOpensLinksAndGoesOnWithTheGamesPermissionAnswers() throws Exception {
        // Clears the GameSdkManager singleton so that this game's listener is the one registered.
        ExampleTest.newSdk();
        // Unlike ExampleTest.startGame, no step flags are saved here, so the agreement dialog is
        // expected.
        ExampleGameActivity game = Robolectric.setupActivity(ExampleGameActivity.class);
        waitFor(() -> latest() instanceof ZWAgreementDialog);
        Dialog agreement = latest();
        click(agreement, "tv_user_agreement");
        assertEquals(StubServer.start() + "/agreement/user.html",
                shadowOf((WebView) view(latest(), "zw_xieyi_webview")).getLastLoadedUrl());
        latest().dismiss();
        click(agreement, "tv_agree");

        click(latest(), "tv_agree");   // device info: asked for, refused
        // The refusal travels through the game Activity's forwarding to the SDK and still leads on
        // to the storage dialog.
        answer(game, PackageManager.PERMISSION_DENIED);
        click(latest(), "tv_agree");   // storage: asked for, allowed
        answer(game, PackageManager.PERMISSION_GRANTED);
        // The game's init callback is awaited once the last permission answer is in.
        waitFor(() -> game.events.contains("onInit"));

        // the answer to createOrder's own request does not run the agreement flow again
        game.onRequestPermissionsResult(SDKTools.PERMISSION_REQUEST_CODE, new String[0], new int[0]);
        // Gives any background work started by the repeated answer time to post to the main
        // looper, before checking that no second onInit arrived.
        Thread.sleep(300);
        idle();
        assertEquals("[onInit]", game.events.toString());
    }

    @Test
    public void refusalShowsGuidanceAndHiddenRequestsAreSkipped() throws Exception {
        // Privacy counts as agreed, so showAgreement starts at the device-info dialog.
        PreferenceUtil.putBoolean(activity, "bx_privacy_selected", false);
        AgreementManager.getInstance().showAgreement(activity, callback);
        // Disagreeing is expected to open an AlertDialog about device info; its positive button
        // moves on to storage rather than ending the flow.
        click(latest(), "tv_disagree");
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(guide).getMessage().toString().contains("设备信息"));
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog storage = latest();
        assertTrue(storage instanceof ZwRequestStorageDialog);
        click(storage, "tv_disagree");
        guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(guide).getMessage().toString().contains("存储空间"));
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Refusing both permissions still ends in onAgree.
        assertEquals("[agree]", events.toString());

        // each guidance closed with back goes on the same way
        PreferenceUtil.putBoolean(activity, "bx_request_device_info", true);
        PreferenceUtil.putBoolean(activity, "bx_request_storage", true);
        AgreementManager.getInstance().showAgreement(activity, callback);
        for (int i = 0; i < 2; i++) {
            click(latest(), "tv_disagree");
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            idle();
        }
        assertEquals("[agree, agree]", events.toString());

        // BX_HIDE_AGREEMENT: no request dialogs, the permissions are asked for at once
        PreferenceUtil.putBoolean(activity, "bx_request_device_info", true);
        PreferenceUtil.putBoolean(activity, "bx_request_storage", true);
        // Sets BX_HIDE_AGREEMENT in the app's manifest meta-data through Robolectric's package
        // manager. Both permissions are granted first, so the direct requests need no answer.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("BX_HIDE_AGREEMENT", "1");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog before = latest();
        AgreementManager.getInstance().showAgreement(activity, callback);
        assertEquals("[agree, agree, agree]", events.toString());
        // No dialog is shown, yet both step flags are expected to end up false.
        assertSame(before, latest());
        assertFalse(pref("bx_request_device_info") || pref("bx_request_storage"));
    }
}
