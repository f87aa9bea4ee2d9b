/*
 * Tests payment through BelnoTecSDK.sdkPay and the ControlCenter pay page handling, checking which
 * result the listener receives in each case. The SDK resolves its server from the sdk.server
 * system property each time it is used. This lets one test point order creation or the result
 * query at a bare local server whose answers carry no state, then switch back. Each failure is
 * reported to the listener as onResult -50 with a message, and a successful order records the
 * PayParam it sent.
 */
package com.selvaren.inner.service;

import static com.selvaren.inner.platform.CoreTestSupport.events;
import static example.ExampleTest.closePayPage;
import static example.ExampleTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.selvaren.inner.base.PayParam;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.platform.CoreTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import sdkstub.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * The order id uses System.nanoTime so each call has its own order id.
     */
    private static PayParams params(int price) {
        PayParams p = new PayParams();
        p.setPrice(price);
        p.setProductID("gem60");
        p.setProductName("60钻石");
        p.setOrderID("cp-" + System.nanoTime());
        return p;
    }

    /**
     * Creates the account with password "pw" plus the name and stores its session, as a completed
     * login would.
     */
    private static void login(Activity activity, String user) {
        AccountRoutes.addUser(user, "pw" + user, "");
        ControlCenter.getInstance().loginSuccess(activity, new LoginService().login(user, "pw" + user), user, "pw" + user);
    }

    @Test
    public void unpaidOrderIsAFailureAndRefusedOrderShowsServersMessage() throws Exception {
        Activity activity = CoreTestSupport.startPlatform();
        // With nobody logged in, pay fails at once with -50 and the same text also appears as a
        // toast.
        BelnoTecSDK.getInstance().sdkPay(params(6), true);
        waitFor(() -> events.contains("onResult -50 请先登录游戏账号"));
        waitFor(() -> "请先登录游戏账号".equals(ShadowToast.getTextOfLatestToast()));

        login(activity, "buyer02");
        PayParams game = params(6);
        BelnoTecSDK.getInstance().sdkPay(game, true);
        // Closing the pay page without paying makes the result query report the order as unpaid.
        closePayPage(activity);
        waitFor(() -> events.contains("onResult -50 支付未完成"));
        PayParam sent = ControlCenter.getInstance().getBaseInfo().payParam;
        // The pay page URL is built from the current sdk.server with an order_id query.
        assertTrue(sent.getPayUrl().startsWith(System.getProperty("sdk.server") + "/pay/h5?order_id="));
        // The int price 6 is stored as a float, so it prints as 6.0.
        assertEquals("6.0|buyer02|gem60|" + game.getOrderID(),
                sent.getPrice() + "|" + sent.getUserName() + "|" + sent.getGoodsID() + "|" + sent.getCpOrder());
    }

    @Test
    public void balanceOnlyOnCodeOneAndMissingStateIsAFailure() throws Exception {
        Activity activity = CoreTestSupport.startPlatform();
        // An unknown uid gives a null balance, while a fresh logged-in account reads 0 coins.
        ControlCenter.getInstance().getBaseInfo().gUid = "no-such-uid";
        assertNull(new PayService().getYouBiBalance());
        login(activity, "buyer03");
        assertEquals(0, new PayService().getYouBiBalance().getCoin());

        // a server whose answers carry no state
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        bare.start();
        String server = System.getProperty("sdk.server");
        try {
            // Order creation now gets an answer without state and fails with "下单失败".
            System.setProperty("sdk.server", "http://127.0.0.1:" + bare.getAddress().getPort());
            BelnoTecSDK.getInstance().sdkPay(params(6), true);
            waitFor(() -> events.contains("onResult -50 下单失败"));

            // The real server is restored so that an order is created and the pay page activity
            // starts.
            System.setProperty("sdk.server", server);
            BelnoTecSDK.getInstance().sdkPay(params(6), true);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The server is switched back to the bare one only after the page is open, so that
            // only the result query meets the stateless answer.
            System.setProperty("sdk.server", "http://127.0.0.1:" + bare.getAddress().getPort());
            ControlCenter.getInstance().onPayPageClosed();
            waitFor(() -> events.contains("onResult -50 支付结果查询失败"));
        } finally {
            // Restored in finally, so a timeout cannot leave later tests pointed at a server that
            // is stopped.
            System.setProperty("sdk.server", server);
            bare.stop(0);
        }
    }
}
