/*
 * Stand-in for the platform's billing server (https://pay.gamebox.example and https://api.gamebox.example,
 * reached through the "sdk.server" setting): orders (/pay/order), the H5 pay page (/pay/h5), order status
 * (/order/status), pay state (/pay/payments and the "sdk.pay.getPayState" service call that AccountRoutes
 * hands on), wallet and box balances. Orders are kept in memory and are ALWAYS unpaid: only a test's own
 * call to markPaid marks one paid. An order for an unknown user or without a price is refused.
 */
package sdkstub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayRoutes {

    static final class Order {
        String orderId;
        String username;
        String price;
        String cpOrder;
        volatile boolean paid;
    }

    private static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);
    /** The newest order id handed out, null before the first. */
    public static volatile String lastOrderId;

    /** A test's own call: marks the order paid (the billing stand-in never does by itself). */
    public static void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    static void register(StubServer server) {
        server.route("/pay/order", p -> {
            String username = p.getOrDefault("username", "");
            if (!AccountRoutes.users.containsKey(username)) {
                return StubServer.fail(0, "请先登录游戏账号");
            }
            String price = p.getOrDefault("price", "");
            if (!price.matches("\\d+(\\.\\d+)?") || Double.parseDouble(price) <= 0) {
                return StubServer.fail(0, "支付金额错误");
            }
            Order o = new Order();
            o.orderId = "P" + System.currentTimeMillis() + nextOrder.getAndIncrement();
            o.username = username;
            o.price = price;
            o.cpOrder = p.getOrDefault("h5Order", "").equals("1") ? p.get("remark") : p.get("cpOrder");
            orders.put(o.orderId, o);
            lastOrderId = o.orderId;
            return StubServer.ok(new JSONObject().put("order_id", o.orderId)
                    .put("pay_url", "https://pay.gamebox.example/pay/h5?order_id=" + o.orderId));
        });
        server.rawRoute("/pay/h5", PayRoutes::page);
        server.route("/order/status", p -> {
            Order o = orders.get(String.valueOf(p.get("orderId")));
            if (o == null) {
                return StubServer.fail(0, "订单不存在");
            }
            return StubServer.ok(new JSONObject().put("order_id", o.orderId).put("status", o.paid ? 1 : 0));
        });
        server.route("/pay/payments", p -> state(p.get("username"), p.get("price")));
        server.route("/api/game/getRewardBalance", p ->
                StubServer.ok(new JSONObject().put("balance", 0).put("roleId", p.getOrDefault("roleId", ""))));
        server.route("/api/game/getboxbalance", p -> {
            String uid = p.getOrDefault("uid", "");
            for (AccountRoutes.User u : AccountRoutes.users.values()) {
                if (u.uid.equals(uid)) {
                    return StubServer.ok(new JSONObject().put("coin", 0).put("point", 0));
                }
            }
            return StubServer.fail(0, "用户不存在");
        });
    }

    /** The "sdk.pay.*" service calls posted to "/" (data is the signed JSON). */
    static String service(Map<String, String> p) throws Exception {
        if (!"sdk.pay.getPayState".equals(p.get("service"))) {
            return StubServer.fail(0, "未知接口:" + p.get("service"));
        }
        JSONObject data = new JSONObject(p.getOrDefault("data", "{}"));
        return state(data.optString("username"), data.optString("price"));
    }

    /** Pay state of the user's newest order at that price: status 1 paid, 0 unpaid. */
    private static String state(String username, String price) throws Exception {
        Order newest = null;
        for (Order o : orders.values()) {
            if (o.username.equals(username) && o.price.equals(price)
                    && (newest == null || o.orderId.compareTo(newest.orderId) > 0)) {
                newest = o;
            }
        }
        if (newest == null) {
            return StubServer.fail(0, "没有订单");
        }
        return StubServer.ok(new JSONObject().put("order_id", newest.orderId).put("status", newest.paid ? 1 : 0));
    }

    /** The H5 pay page the SDK's web page posts the money to. */
    private static void page(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        byte[] html = ("<html><body><h3>收银台</h3><p>" + query + "</p><p>请选择支付方式</p></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, html.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(html);
        }
    }
}
