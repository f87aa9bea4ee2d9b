/*
 * Stand-in for the platform's sign-in server (https://api.sdkhost.example, reached through the "sdk.server"
 * setting): init config, register, account login, mobile login, SMS codes, bind mobile, password reset and
 * recovery, real name, WeChat account, pay upload, VIP, ID-card gift, customer service, agreement state.
 * Users, sessions and codes are kept in memory. The "service" calls posted to "/" (sdk.user.*) are answered
 * here; sdk.pay.* goes on to PayRoutes.
 */
package sdkstub;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountRoutes {

    /** Update level and apk address the init answer hands out (0 and "": no update). */
    public static volatile int forceLevel = 0;
    public static volatile String apkUrl = "";
    /** Platform (ad) channel the init answer hands out as sdkchannel.account. */
    public static volatile String platformChannel = "";
    /** Real-name switch of login answers: 0 none, 1 forced, 2 closable. */
    public static volatile int trueNameSwitch = 0;

    static final class User {
        String uid;
        String username;
        String passwd;   // MD5, as the SDK posts it
        String mobile = "";
        String sid = "";
        boolean trueName;
        boolean adult;
    }

    static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();  // mobile → last code
    private static final AtomicInteger nextUid = new AtomicInteger(200001);

    /** Adds a user (plain password) and returns its uid. */
    public static String addUser(String username, String password, String mobile) {
        User u = new User();
        u.uid = String.valueOf(nextUid.getAndIncrement());
        u.username = username;
        u.passwd = md5(password);
        u.mobile = mobile == null ? "" : mobile;
        users.put(username, u);
        return u.uid;
    }

    /** The last SMS code sent to a mobile number (what the user would read on the phone). */
    public static String lastCode(String mobile) {
        return codes.get(mobile);
    }

    static void register(StubServer server) {
        server.route("/api/game/init", AccountRoutes::platformInit);
        server.route("/", AccountRoutes::service);
        server.route("/api/user/reg", p -> {
            String name = p.getOrDefault("username", "");
            if (name.length() < 4 || p.getOrDefault("passwd", "").isEmpty()) {
                return StubServer.fail(0, "账号或密码格式错误");
            }
            if (users.containsKey(name)) {
                return StubServer.fail(0, "该账号已被注册");
            }
            User u = new User();
            u.uid = String.valueOf(nextUid.getAndIncrement());
            u.username = name;
            u.passwd = p.get("passwd");
            users.put(name, u);
            return StubServer.ok(session(u));
        });
        server.route("/api/user/sendcode", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("1\\d{10}")) {
                return StubServer.fail(0, "手机号格式错误");
            }
            // The code is only kept in memory for lastCode to read and is not sent by SMS as a
            // real sign-in server would do; a new request replaces the number's earlier code.
            codes.put(mobile, String.valueOf(100000 + (int) (Math.random() * 900000)));
            return message("验证码已发送");
        });
        server.route("/api/user/mobilelogin", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!checkCode(mobile, p.get("code"))) {
                return StubServer.fail(0, "验证码错误");
            }
            User u = byMobile(mobile);
            if (u == null) {
                addUser("m" + mobile, UUID.randomUUID().toString(), mobile);
                u = users.get("m" + mobile);
            }
            return StubServer.ok(session(u));
        });
        server.route("/api/user/bindmobile", p -> bind(p, true));
        server.route("/api/user/roleChat", p -> bind(p, false));
        server.route("/api/user/findpwd", p -> {
            User u = users.get(p.getOrDefault("username", ""));
            if (u == null || !u.mobile.equals(p.get("mobile"))) {
                return StubServer.fail(0, "账号与手机号不匹配");
            }
            if (!checkCode(u.mobile, p.get("code"))) {
                return StubServer.fail(0, "验证码错误");
            }
            u.passwd = p.get("passwd");
            return message("密码已重置");
        });
        server.route("/api/user/bindreadname", p -> {
            User u = users.get(p.getOrDefault("username", ""));
            String idcard = p.getOrDefault("idcard", "");
            if (u == null) {
                return StubServer.fail(0, "账号不存在");
            }
            // This stub checks only the form of the ID number (17 digits, then a digit or X). It
            // neither tests the check digit nor verifies the identity, so any number in that form
            // passes, and the adult flag follows from the birth date it contains.
            if (p.getOrDefault("truename", "").isEmpty() || !idcard.matches("\\d{17}[\\dXx]")) {
                return StubServer.fail(0, "身份信息有误");
            }
            LocalDate birth = LocalDate.of(Integer.parseInt(idcard.substring(6, 10)),
                    Integer.parseInt(idcard.substring(10, 12)), Integer.parseInt(idcard.substring(12, 14)));
            u.trueName = true;
            u.adult = !birth.plusYears(18).isAfter(LocalDate.now());
            return StubServer.ok(new JSONObject().put("is_adult", u.adult ? 1 : 0));
        });
        server.route("/api/game/getwxinfo", p ->
                StubServer.ok(new JSONObject().put("name", "游戏公众号").put("wx_id", "gamebox_service")));
        server.route("/api/game/payupload", p ->
                StubServer.ok(new JSONObject().put("upload", "true").put("price", p.getOrDefault("price", "0"))));
        server.route("/activity/vip_condition/addVip", p ->
                users.containsKey(p.getOrDefault("userName", "")) ? message("提交成功") : StubServer.fail(0, "账号不存在"));
        server.route("/activity/vip_condition/getVipStatus", p ->
                StubServer.ok(new JSONObject().put("show", 1).put("roleId", p.getOrDefault("roleId", ""))));
        server.route("/api/game/getBindIdCarGiftCode", p -> {
            User u = users.get(p.getOrDefault("username", ""));
            if (u == null || !u.trueName) {
                return StubServer.fail(0, "请先完成实名认证");
            }
            return StubServer.ok(new JSONObject().put("code", "GIFT" + u.uid));
        });
        server.route("/api/game/getCustomerService", p ->
                StubServer.ok(new JSONObject().put("serviceurl", "https://api.sdkhost.example/kefu?gameId=" + p.get("gameId"))));
        server.route("/api/game/projectMsg", p -> StubServer.ok(new JSONObject().put("projcet_msg_state", 1)));
    }

    /** The platform init answer (LoginService.init). */
    static String platformInit(Map<String, String> p) throws Exception {
        JSONObject data = new JSONObject();
        data.put("reg_agree_url", "https://api.sdkhost.example/agreement/user.html");
        data.put("privacy_url", "https://api.sdkhost.example/agreement/privacy.html");
        data.put("gameUrl", "https://api.gamebox.example/game/" + p.getOrDefault("appid", ""));
        data.put("user_login", 1);
        data.put("mobile_login", 1);
        data.put("user_reg", 1);
        data.put("projcet_msg_state", 1);
        data.put("sdkchannel", new JSONObject().put("account", platformChannel));
        data.put("purseState", "close");
        data.put("reward_report", 0);
        data.put("is_yy", 0);
        data.put("upsdk", new JSONObject().put("force_level", forceLevel).put("apk_url", apkUrl));
        return StubServer.ok(data);
    }

    /** "service" calls: data is the JSON the SDK signed. */
    private static String service(Map<String, String> p) throws Exception {
        String service = p.getOrDefault("service", "");
        if (service.startsWith("sdk.pay.")) {
            return PayRoutes.service(p);
        }
        JSONObject data = new JSONObject(p.getOrDefault("data", "{}"));
        User u = users.get(data.optString("username"));
        switch (service) {
            case "sdk.user.login":
                if (u == null || !u.passwd.equals(data.optString("passwd"))) {
                    return StubServer.fail(0, "账号或密码错误");
                }
                return StubServer.ok(session(u));
            case "sdk.user.updatePwd":
                if (u == null || !u.passwd.equals(data.optString("oldpasswd"))) {
                    return StubServer.fail(0, "原密码错误");
                }
                u.passwd = data.optString("passwd");
                return message("密码修改成功");
            case "sdk.user.updatePwdByMobile":
                String mobile = data.optString("mobile");
                if (!checkCode(mobile, data.optString("code"))) {
                    return StubServer.fail(0, "验证码错误");
                }
                User m = u != null ? u : byMobile(mobile);
                if (m == null || !m.mobile.equals(mobile)) {
                    return StubServer.fail(0, "该手机号未绑定账号");
                }
                m.passwd = data.optString("passwd");
                return message("密码已重置");
            default:
                return StubServer.fail(0, "未知接口:" + service);
        }
    }

    private static String bind(Map<String, String> p, boolean bind) throws Exception {
        User u = users.get(p.getOrDefault("username", ""));
        String mobile = p.getOrDefault("mobile", "");
        if (u == null) {
            return StubServer.fail(0, "账号不存在");
        }
        if (!checkCode(mobile, p.get("code"))) {
            return StubServer.fail(0, "验证码错误");
        }
        if (bind) {
            u.mobile = mobile;
        }
        return StubServer.ok(new JSONObject().put("mobile", mobile));
    }

    private static JSONObject session(User u) throws Exception {
        u.sid = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("uid", u.uid).put("username", u.username).put("sid", u.sid)
                .put("mobile", u.mobile).put("is_truename", u.trueName ? 1 : 0).put("is_adult", u.adult ? 1 : 0)
                .put("truename_switch", trueNameSwitch).put("timeout", 0);
    }

    private static User byMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private static boolean checkCode(String mobile, String code) {
        return code != null && !code.isEmpty() && code.equals(codes.get(mobile));
    }

    private static String message(String msg) throws Exception {
        JSONObject json = new JSONObject(StubServer.ok(new JSONObject()));
        json.getJSONObject("state").put("msg", msg);
        return json.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
