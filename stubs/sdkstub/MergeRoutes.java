/*
 * Stand-in for the merge server (the SDK config's MERGE_URL), the paths MergeVerifier posts to:
 * /api/merge/init (init config per game), /api/merge/verify (channel login → merge user and token),
 * /api/merge/order (merge order), /api/merge/extraData (role data), /api/merge/verifyInfo.
 * Games, users and orders are kept in memory. A test may set the channel id and the emulator ban
 * the init answer hands out.
 */
package sdkstub;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MergeRoutes {

    /** Games the merge server knows: appID → cpLoginKey. */
    public static final Map<String, String> GAMES = new ConcurrentHashMap<>(Map.of("1001", "cpkey1001"));
    /** sdkChannelID and isBanSimulator of the next init answers. */
    public static volatile int sdkChannelId = 2;
    public static volatile String banSimulator = "0";
    /** What the server received as role data and as verify info, newest last. */
    public static final List<Map<String, String>> extraData = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> verifyInfo = new CopyOnWriteArrayList<>();

    private static final Map<String, String> users = new ConcurrentHashMap<>();  // channel:uid → userID
    private static final AtomicInteger nextId = new AtomicInteger(100001);

    static void register(StubServer server) {
        server.route("/api/merge/init", p -> {
            if (!GAMES.containsKey(p.get("appID"))) {
                return StubServer.fail(0, "游戏不存在");
            }
            JSONObject data = new JSONObject();
            data.put("extension", new JSONObject().put("appid", p.get("appID"))
                    .put("cpLoginKey", GAMES.get(p.get("appID"))).toString());
            data.put("sdkChannelID", sdkChannelId);
            data.put("adExtension", "");
            data.put("isCheckAccountPwd", "0");
            data.put("isBanSimulator", banSimulator);
            return StubServer.ok(data);
        });
        server.route("/api/merge/verify", p -> {
            JSONObject login = new JSONObject(p.get("extension")).getJSONObject("data");
            String uid = login.optString("uid");
            if (!GAMES.containsKey(p.get("appID")) || uid.isEmpty() || login.optString("sid").isEmpty()) {
                return StubServer.fail(0, "登录验证失败");
            }
            String userID = users.computeIfAbsent(p.get("channelID") + ":" + uid, k -> String.valueOf(nextId.getAndIncrement()));
            String userName = "ch" + p.get("channelID") + "_" + uid;
            JSONObject data = new JSONObject();
            data.put("userID", userID);
            data.put("sdkUserID", uid);
            data.put("sdkUserName", userName);
            data.put("token", UUID.randomUUID().toString().replace("-", ""));
            data.put("extension", new JSONObject().put("appid", p.get("appID"))
                    .put("cpLoginKey", GAMES.get(p.get("appID"))).put("user", userName).toString());
            return StubServer.ok(data);
        });
        server.route("/api/merge/order", p -> {
            if (!users.containsValue(p.get("userID"))) {
                return StubServer.fail(0, "用户不存在");
            }
            if (Double.parseDouble(p.get("money")) <= 0) {
                return StubServer.fail(0, "金额错误");
            }
            JSONObject data = new JSONObject();
            data.put("orderID", "M" + System.currentTimeMillis() + nextId.getAndIncrement());
            data.put("extension", p.get("extension"));
            return StubServer.ok(data);
        });
        server.route("/api/merge/extraData", p -> {
            if (!users.containsValue(p.get("userID"))) {
                return StubServer.fail(0, "用户不存在");
            }
            extraData.add(p);
            return StubServer.ok(new JSONObject());
        });
        server.route("/api/merge/verifyInfo", p -> {
            verifyInfo.add(p);
            return StubServer.ok(new JSONObject());
        });
    }
}
