/*
 * Robolectric tests that drive GameSdkManager end to end through ExampleGameActivity against a
 * local stub server. They cover local login and pages, merge-mode login and orders, init failures
 * and lifecycle forwarding. Helpers from ExampleTest start the game, fill in the login dialog and
 * poll with waitFor. The route classes hold static server state that a test changes and then
 * restores in finally, because that state and the SDK singletons outlive one test. The server
 * address comes from the StubServer.PROPERTY system property; htmlServer and the silent socket
 * point it elsewhere, and StubServer.start is called afterwards to bring the stub back.
 */
package com.belnotec.yegameSdk.yegame;

import static example.ExampleTest.closePayPage;
import static example.ExampleTest.loginWithDialog;
import static example.ExampleTest.newSdk;
import static example.ExampleTest.startGame;
import static example.ExampleTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.ControlUI;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import example.ExampleGameActivity;
import sdkstub.AccountRoutes;
import sdkstub.MergeRoutes;
import sdkstub.PayRoutes;
import sdkstub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameSdkManagerTest {
    private static GameSdkManager sdk() {
        return GameSdkManager.getInstance();
    }

    private static void meta(String key, String value) {
        // Writes into the installed package's application meta-data through Robolectric's shadow,
        // which is how manifest switches such as mergeswitch are set for a test.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    private static boolean has(ExampleGameActivity game, String prefix) {
        // Prefix match, because event strings carry a message after the code, for example
        // "onResult -60" matches any -60 result.
        return game.events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when no AlertDialog has appeared yet, so it can be polled inside waitFor and
        // compared without a null check.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Points the SDK at a server that answers every path with an HTML page, as a portal in the way would. */
    private static HttpServer htmlServer() throws Exception {
        // Port 0 takes a free loopback port; the port actually bound is read back when setting the
        // property.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes();
            // Status 200 with an HTML body, so the SDK must reject the answer by its content, not
            // by its status.
            x.sendResponseHeaders(200, page.length);
            x.getResponseBody().write(page);
            x.close();
        });
        server.start();
        System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Registers the user with password "pw" plus the name, logs in through the dialog and returns
     * once the activity holds a token.
     */
    private ExampleGameActivity loggedIn(String user) throws Exception {
        ExampleGameActivity game = startGame();
        waitFor(() -> game.events.contains("onInit"));
        AccountRoutes.addUser(user, "pw" + user, "");
        game.login();
        loginWithDialog(user, "pw" + user);
        waitFor(() -> game.token != null);
        return game;
    }

    @Test
    public void localModeLoginRoleDataPagesLogoutAndExit() throws Exception {
        ExampleGameActivity game = startGame();
        waitFor(() -> game.events.contains("onInit"));
        game.enterGame();
        // enterGame before any login must report -40 "user not logged in".
        assertTrue(game.events.contains("onResult -40 用户未登录"));
        // A login result pushed straight into chinaImpl, with no login under way, must reach the
        // game as a -60 result.
        chinaImpl.getInstance().onLoginResult("{\"uid\":\"7\"}");
        waitFor(() -> has(game, "onResult -60"));

        String uid = AccountRoutes.addUser("localuser", "pwlocal", "");
        game.login();
        loginWithDialog("localuser", "pwlocal");
        waitFor(() -> game.token != null);
        SDKToken token = game.token;
        assertEquals(uid, token.getUserID());
        // The token's token_bg is the platform session id from BaseInfo.
        assertEquals(ControlCenter.getInstance().getBaseInfo().gSessionId, token.getToken_bg());
        game.token = null;
        game.login();
        // With the token cleared, a second login must hand back the very same SDKToken object
        // without showing the dialog again.
        assertTrue(game.token == token);
        assertEquals(uid, game.enterGame().getUserID());

        ShareParams share = new ShareParams();
        share.setTitle("邀请");
        share.setContent("一起来玩");
        share.setUrl("https://game.example/s");
        sdk().share(share);
        sdk().openWebPage("https://game.example/notice");
        sdk().openForum();
        // Idling the main looper runs the posted starts; the assertions expect the intents back in
        // reverse call order: forum, notice page, then the share chooser.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://bbs.gamebox.example/forum", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        assertEquals("https://game.example/notice", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
        Intent sent = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped share intent carries content and url joined by one space, and the title is
        // not part of the text.
        assertEquals("一起来玩 https://game.example/s", sent.getStringExtra(Intent.EXTRA_TEXT));

        sdk().openFloatBall();
        sdk().openAccountCenter();
        shadowOf(Looper.getMainLooper()).idle();
        // The float ball dialog and the account center dialog must both be showing at once.
        assertTrue(ControlUI.getInstance().mFloatHomeDialog.isShowing());
        assertTrue(ControlUI.getInstance().mFloatUserDialog.isShowing());

        game.logout();
        game.exit();
        // Logout is checked only after onExit has arrived.
        waitFor(() -> game.events.contains("onExit"));
        assertTrue(game.events.contains("onLogout"));
    }

    @Test
    public void mergeModeVerifiesLoginCreatesOrdersOnTheMergeServerAndHandsOnThePaidOrder() throws Exception {
        // Merge mode on, with the merge server reporting channel id 3; the id goes back to 2 in
        // finally even if login fails, so later tests see the default.
        meta("mergeswitch", "true");
        MergeRoutes.sdkChannelId = 3;
        ExampleGameActivity game;
        try {
            game = loggedIn("mergeuser");
        } finally {
            MergeRoutes.sdkChannelId = 2;
        }
        assertEquals(3, sdk().getChannelId());
        String platformUid = ControlCenter.getInstance().getBaseInfo().gUid;
        // In merge mode the token's sdkUserID is the platform uid, and userID is a different id
        // from the merge server.
        assertEquals(platformUid, game.token.getSdkUserID());
        assertFalse(platformUid.equals(game.token.getUserID()));
        Context app = RuntimeEnvironment.getApplication();
        // The saved user entry is the platform uid with the prefix "ch2_"; logout removes it, as
        // checked at the end.
        assertEquals("ch2_" + platformUid, app.getSharedPreferences(SDKTools.SP_NAME, 0).getString("user", null));

        game.enterGame();
        sdk().submitVerifyInfo("{\"name\":\"张三\"}");
        // Waits until the merge server has received both the verify info and the role data, then
        // checks that the last role data carries the merge user id.
        waitFor(() -> MergeRoutes.verifyInfo.size() > 0 && MergeRoutes.extraData.size() > 0);
        assertEquals(game.token.getUserID(), MergeRoutes.extraData.get(MergeRoutes.extraData.size() - 1).get("userID"));

        PayParams pay = game.pay(6);
        // The order id changes to one from the merge server starting with "M", then becomes the
        // platform payParam's cpOrder, then a pay page activity is started.
        waitFor(() -> pay.getOrderID().startsWith("M"));
        waitFor(() -> ControlCenter.getInstance().getBaseInfo().payParam != null
                && pay.getOrderID().equals(ControlCenter.getInstance().getBaseInfo().payParam.getCpOrder()));
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Marks the last order paid on the stub and closes the pay page; the game must then get
        // onPayResult with the merge order id.
        PayRoutes.markPaid(PayRoutes.lastOrderId);
        closePayPage(game);
        waitFor(() -> game.events.contains("onPayResult " + pay.getOrderID()));
        // An amount of 0 fails order creation with -50.
        game.pay(0);
        waitFor(() -> game.events.contains("onResult -50 获取订单失败"));
        HttpServer html = htmlServer();
        try {
            game.pay(6);
            // An HTML answer also fails with -50; a count of two shows that a second failure was
            // reported after the zero-amount one.
            waitFor(() -> game.events.stream().filter("onResult -50 获取订单失败"::equals).count() == 2);
        } finally {
            html.stop(0);
            StubServer.start();
        }

        OrderParams order = sdk().buildOrderParams(pay);
        JSONObject answer = new JSONObject(sdk().createOrder(order));
        // A synchronous createOrder returns the merge server's JSON, where state.code 1 marks
        // success.
        assertEquals(1, answer.getJSONObject("state").getInt("code"));
        assertEquals(String.valueOf(order.getUid()), game.token.getUserID());
        // The interrupt flag is set before the call, and Thread.interrupted() afterwards clears it
        // so it does not reach later code in this test.
        Thread.currentThread().interrupt();
        assertEquals(null, sdk().createOrder(order));   // an interrupted wait answers nothing, not the last order
        Thread.interrupted();
        // A loopback socket that never accepts or answers; createOrder must give null and return
        // in under 5 seconds.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            long start = System.currentTimeMillis();
            assertEquals(null, sdk().createOrder(order));   // a server that never answers does not hold the main thread
            assertTrue(System.currentTimeMillis() - start < 5000);
        } finally {
            StubServer.start();
        }

        game.logout();
        assertEquals(null, app.getSharedPreferences(SDKTools.SP_NAME, 0).getString("user", null));
    }

    @Test
    public void initFailuresShowDialogsOrReachTheGame() throws Exception {
        meta("mergeswitch", "true");
        // With game 1001 removed from the merge server, init fails with -10 "game does not exist",
        // and a later login shows an alert with that reason; the game goes back in finally.
        MergeRoutes.GAMES.remove("1001");
        try {
            ExampleGameActivity unknown = startGame();
            waitFor(() -> unknown.events.contains("onResult -10 游戏不存在"));
            unknown.login();
            assertEquals("未初始化成功:游戏不存在", alert());
        } finally {
            MergeRoutes.GAMES.put("1001", "cpkey1001");
        }
        // A fresh SDK before the HTML-server case, whose init must also end with a -10 result.
        newSdk();
        HttpServer html = htmlServer();
        try {
            ExampleGameActivity portal = Robolectric.setupActivity(ExampleGameActivity.class);
            waitFor(() -> has(portal, "onResult -10"));
        } finally {
            html.stop(0);
            StubServer.start();
        }

        // The merge server bans emulators and the build fingerprint is set to an emulator-style
        // value, so init must show the phone-only alert and never report onInit, even after 2
        // seconds of main looper time.
        MergeRoutes.banSimulator = "1";
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic:15/AE3A/1:userdebug/dev-keys");
        try {
            ExampleGameActivity emulator = startGame();
            waitFor(() -> "请使用手机设备进行游戏".equals(alert()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(emulator.events.contains("onInit"));
        } finally {
            MergeRoutes.banSimulator = "0";
        }

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the failure alert is already showing when startGame returns;
        // pressing its positive button must lead to onInit.
        shadowOf(cm).setActiveNetworkInfo(null);
        ExampleGameActivity offline = startGame();
        assertEquals("未初始化成功:网络连接失败", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> offline.events.contains("onInit"));
    }

    @Test
    public void lifecycleReachesTheRegisteredActivityCallback() throws Exception {
        final List<String> calls = new ArrayList<>();
        newSdk();
        // The adapter records the name of each callback it receives, and onActivityResult also
        // records the request code.
        chinaImpl.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            public void onCreate() { calls.add("create"); }
            public void onStart() { calls.add("start"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onRestart() { calls.add("restart"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onActivityResult(int req, int res, Intent data) { calls.add("result" + req); }
            public void onNewIntent(Intent intent) { calls.add("newIntent"); }
            public void onConfigurationChanged(Configuration c) { calls.add("config"); }
        });
        sdk().onCreate();
        sdk().onStart();
        sdk().onResume();
        sdk().onPause();
        sdk().onStop();
        sdk().onRestart();
        sdk().onActivityResult(7, Activity.RESULT_OK, null);
        sdk().onNewIntent(new Intent());
        sdk().onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected order puts resume and pause after destroy, so those two are delivered later
        // than the others, once the main looper has run for a second.
        assertEquals(List.of("create", "start", "stop", "restart", "result7", "newIntent", "destroy", "resume", "pause"), calls);
    }
}
