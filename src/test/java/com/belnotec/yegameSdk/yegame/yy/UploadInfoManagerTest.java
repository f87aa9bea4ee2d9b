/*
 * Robolectric tests for reporting app events to the ad-channel SDK classes chosen by the
 * channel_name meta-data, checked through what those classes write to the log. setUp starts the
 * stub server, turns the upload switch on, sets fixed channel and oaid values on the shared
 * BaseInfo, and clears the instance fields of UploadInfoManager and ChannelReporter by reflection.
 * Events are driven either through UploadInfoManager, with role data and exit going through
 * ControlCenter, or through ChannelReporter. The logs of the two paths are compared.
 */
package com.belnotec.yegameSdk.yegame.yy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.IApplicationListener;
import com.belnotec.yegameSdk.yegame.impl.ChannelReporter;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.platform.ControlCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkstub.ReportRoutes;
import sdkstub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadInfoManagerTest {

    /**
     * Log tags of the ad SDK classes; sdkLog keeps only lines with these tags.
     */
    private static final List<String> SDK_TAGS = Arrays.asList("BaiduAction", "AppLog", "GameReportHelper",
            "GismSDK", "TurboAgent", "GDTAction", "ActionUtils");
    /**
     * Same order as the rows of expected in eachChannelNameReachesItsSdk.
     */
    private static final String[] CHANNELS = {"kuaishou", "gdt", "juliang", "baidu", "uc"};

    private Application app;
    private Activity activity;
    private BaseInfo baseInfo;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ReportRoutes.setUpload(true);
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        baseInfo.gChannnel = "ch9";
        baseInfo.oaId = "oaid-1";
        // Both classes are singletons; without this reset the channel chosen by an earlier test
        // would stay in place.
        for (Class<?> c : new Class<?>[]{UploadInfoManager.class, ChannelReporter.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Puts back platformChannel, which channelNameOverridesAndNullChannelReportsNothing
        // changes, and the upload switch, which uploadSwitchOffLeavesOnlyPayAndResume turns off.
        baseInfo.platformChannel = "";
        ReportRoutes.setUpload(true);
    }

    private void meta(String key, String value) {
        Bundle b = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // A null value removes the key so a test can check behaviour with the meta-data absent.
        if (value == null) b.remove(key);
        else b.putString(key, value);
    }

    /** What the ad-SDK stand-ins logged since the last call, as "Tag: message". */
    private static List<String> sdkLog() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (SDK_TAGS.contains(item.tag)) out.add(item.tag + ": " + item.msg);
        }
        // The log is cleared after reading, so each call returns only lines written since the
        // previous call.
        ShadowLog.clear();
        return out;
    }

    private static void assertLogged(List<String> log, String... parts) {
        for (String part : parts) {
            // Substring match; the failure message gives the missing part and the whole log.
            assertTrue(part + " not in " + log, log.stream().anyMatch(l -> l.contains(part)));
        }
    }

    private static PayParams price(float price) {
        PayParams p = new PayParams();
        p.setPrice(price);
        p.setProductName("钻石");
        p.setProductID("p1");
        return p;
    }

    /** Application start, then the log cleared. */
    private void start() {
        UploadInfoManager.getInstance().applicationInit(app);
        // Reading the log once discards what application start wrote, so a test sees only the
        // events that follow.
        sdkLog();
    }

    /** Every event after application start, once, through UploadInfoManager (role data and exit from the
     *  platform) or through ChannelReporter. */
    private void runAll(boolean channelReporter) {
        // The ChannelReporter path calls the same kinds of events directly, including role
        // creation, upgrade and exit.
        if (channelReporter) {
            ChannelReporter r = ChannelReporter.getInstance();
            r.init(activity, baseInfo);
            r.onResume(activity);
            r.onAppStart(activity);
            r.onRegister(activity);
            r.onLogin(activity);
            r.onCreateRole("1", "s1", "区1", "r1", "角色", "7", "0", "");
            r.onUpgrade("1", "s1", "区1", "r1", "角色", "7", "0", "");
            r.onPay(price(6.5f), activity);
            r.onPause(activity);
            r.onAppLaunch(activity);
            r.onExit();
        } else {
            UploadInfoManager m = UploadInfoManager.getInstance();
            m.init(activity, baseInfo);
            m.onResume(activity);
            m.onGDTResume(activity);
            m.register(activity);
            m.login(activity);
            // One UserExtraData is reused, first as role creation and then as level-up, both sent
            // through ControlCenter.submitExtraData.
            UserExtraData role = new UserExtraData(); // role data as the platform hands it on
            role.setRoleLevel("7");
            for (int type : new int[]{UserExtraData.TYPE_CREATE_ROLE, UserExtraData.TYPE_LEVEL_UP}) {
                role.setDataType(type);
                ControlCenter.getInstance().submitExtraData(role);
            }
            m.pay(price(6.5f), activity);
            m.onPause(activity);
            m.onLaunchApp(activity);
            ControlCenter.getInstance().exit();
        }
    }

    @Test
    public void applicationStartReachesApplicationInit() {
        // The test application is the game's GameApplication, whose start has already logged
        // applicationInit under the MergeSDK tag and set up the BaiduAction and GismSDK classes
        // from the manifest values.
        assertTrue(app instanceof com.fenrotix.yy.GameApplication);
        List<String> merge = new ArrayList<>();
        ShadowLog.getLogsForTag("MergeSDK").forEach(l -> merge.add(l.msg));
        assertTrue(merge.toString(), merge.contains("applicationInit==========="));
        assertLogged(sdkLog(), "BaiduAction: init actionId=20001 actionKey=baidukey20001",
                "GismSDK: init appID=20005 appName=yegame");

        // With baidu_actionId removed and uc_appid changed, a second application proxy must log
        // exactly one line, the GismSDK init with the new id.
        meta("baidu_actionId", null);
        meta("uc_appid", "30005");
        IApplicationListener proxy = new com.cynoren.channel.bingxuer.GameApplication();
        proxy.onProxyAttachBaseContext(app);
        proxy.onProxyCreate();
        List<String> log = sdkLog();
        assertEquals(log.toString(), 1, log.size());
        assertLogged(log, "GismSDK: init appID=30005 appName=yegame");
    }

    @Test
    public void eachChannelNameReachesItsSdk() {
        // In each row the first element is a regex of allowed tags and the rest are substrings
        // that must appear; for a price of 6.5 the GDT and baidu rows expect 650, juliang expects
        // amount=6 and uc expects payAmount=6.5.
        String[][] expected = {
                {"TurboAgent", "init appId=20004 appName=yegame appChannel=ch9", "onAppActive", "onRegister",
                        "onPay 6.5", "onPageResume", "onPagePause"},
                {"GDTAction|ActionUtils", "GDTAction: init actionId=20002 actionKey=gdtkey20002 channel=ch9",
                        "GDTAction: logAction START_APP", "onRegister method=REGISTER", "onLogin method=LOGIN",
                        "onPurchase type=PURCHASE name=钻石 id=p1 num=1 channel=platform currency=CNY value=650"},
                {"AppLog|GameReportHelper", "AppLog: init aid=20003 channel=ch9", "onEventRegister method=platform",
                        "onEventLogin method=login", "onEventCreateGameRole", "currency=rmb success=true amount=6",
                        "AppLog: onResume", "AppLog: onPause"},
                {"BaiduAction", "setOaid oaid-1", "logAction REGISTER", "logAction LOGIN",
                        "logAction PURCHASE {\"purchase_money\":650}"},
                {"GismSDK", "onEvent register {registerSuccess=true, registerType=fast}", "onEvent upgrade {level=7}",
                        "onEvent role {}", "onEvent pay {paySuccess=true, payAmount=6.5, contentName=钻石}",
                        "onExitApp"}};
        for (int i = 0; i < CHANNELS.length; i++) {
            meta("channel_name", CHANNELS[i]);
            start();
            runAll(false);
            List<String> log = sdkLog();
            // Removed before the tag check because this line depends only on the uc credentials,
            // whatever channel is set.
            log.remove("GismSDK: onLaunchApp"); // uc credentials alone decide this one
            String[] e = expected[i];
            assertLogged(log, Arrays.copyOfRange(e, 1, e.length));
            // Taking the text before the first colon gives the tag, and every line must match the
            // allowed regex, so no other channel's SDK may log.
            assertTrue(CHANNELS[i] + ": " + log, log.stream().allMatch(l -> l.split(":")[0].matches(e[0])));
        }
    }

    @Test
    public void uploadSwitchOffLeavesOnlyPayAndResume() {
        ReportRoutes.setUpload(false);
        meta("channel_name", "juliang");
        start();
        runAll(false);
        List<String> log = sdkLog();
        // With uploads off, juliang must log exactly two lines: the purchase event and AppLog's
        // resume.
        assertEquals(2, log.size());
        assertLogged(log, "GameReportHelper: onEventPurchase", "AppLog: onResume");
    }

    @Test
    public void channelNameOverridesAndNullChannelReportsNothing() {
        UploadInfoManager m = UploadInfoManager.getInstance();
        // With no channel_name and a null platformChannel, no call through either class may log
        // anything.
        meta("channel_name", null);
        baseInfo.platformChannel = null;
        sdkLog();
        m.init(activity, baseInfo);
        m.register(activity);
        m.pay(price(6), activity);
        m.onResume(activity);
        m.onPause(activity);
        m.login(activity);
        m.createRole("2", "s1", "区1", "r1", "角色", "7", "0", "");
        m.levelUp("3", "s1", "区1", "r1", "角色", "7", "0", "");
        m.exit();
        ChannelReporter r = ChannelReporter.getInstance();
        r.onLogin(activity);
        r.onCreateRole("1", "s1", "区1", "r1", "角色", "7", "0", "");
        r.onUpgrade("1", "s1", "区1", "r1", "角色", "7", "0", "");
        r.onExit();
        assertEquals(new ArrayList<String>(), sdkLog());

        // With platformChannel "gdt", register goes to ActionUtils; setting channel_name to baidu
        // afterwards overrides it and is copied into baseInfo.platformChannel.
        baseInfo.platformChannel = "gdt";
        m.register(activity);
        assertEquals(Arrays.asList("ActionUtils: onRegister method=REGISTER success=true"), sdkLog());
        meta("channel_name", "baidu");
        m.register(activity);
        assertEquals("baidu", baseInfo.platformChannel);
        assertEquals(Arrays.asList("BaiduAction: logAction REGISTER"), sdkLog());
    }

    @Test
    public void gdtStartAppIsReplayedOnceAfterInit() {
        UploadInfoManager m = UploadInfoManager.getInstance();
        meta("channel_name", "gdt");
        m.applicationInit(app);
        // Resume happens before init; init must then log START_APP exactly once.
        m.onResume(activity);
        m.onGDTResume(activity);
        sdkLog();
        m.init(activity, baseInfo);
        assertEquals(1, sdkLog().stream().filter(l -> l.equals("GDTAction: logAction START_APP")).count());
        // After init, onGDTResume logs START_APP directly, and a second init logs no START_APP
        // line.
        m.onGDTResume(activity);
        assertEquals(Arrays.asList("GDTAction: logAction START_APP"), sdkLog());
        m.init(activity, baseInfo);
        assertEquals(0, sdkLog().stream().filter(l -> l.endsWith("START_APP")).count());
    }

    @Test
    public void ucNeedsBothIdAndName() {
        // GismSDK logs only when uc_appid and uc_appname are both present and non-empty; a missing
        // name, or an empty id, gives no GismSDK line at all.
        meta("channel_name", "uc");
        meta("uc_appname", null);
        start();
        runAll(false);
        assertTrue(sdkLog().stream().noneMatch(l -> l.startsWith("GismSDK")));
        meta("uc_appname", "yegame");
        meta("uc_appid", "");
        start();
        runAll(false);
        assertTrue(sdkLog().stream().noneMatch(l -> l.startsWith("GismSDK")));
    }

    @Test
    public void channelReporterWorksTheSameWay() throws Exception {
        for (String channel : CHANNELS) {
            meta("channel_name", channel);
            // setUp is run for each channel to reset the singletons, so both paths start
            // uninitialized under the same channel.
            setUp();
            sdkLog();
            UploadInfoManager.getInstance().applicationInit(app);
            runAll(false);
            List<String> viaManager = sdkLog();
            ChannelReporter.getInstance().initApplication(app);
            runAll(true);
            // The channel name is the assertion message; both paths must give identical logs, line
            // for line and in the same order.
            assertEquals(channel, viaManager, sdkLog());
        }
    }
}
