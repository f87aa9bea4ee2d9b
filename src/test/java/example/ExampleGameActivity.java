/*
 * Plays the game's side of the SDK in tests. onCreate loads config, sets the game id and key,
 * registers one listener and starts init. Every callback is printed and appended to events, which
 * tests poll. The public methods are the calls a game's buttons would make, and
 * onRequestPermissionsResult forwards Android's answers so the SDK's agreement flow can continue.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.IListener;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A game's part of the SDK: config, game info, listener, init; its buttons call login, pay, role data, logout, exit. */
public class ExampleGameActivity extends Activity {
    /**
     * Copy-on-write, so a test can read the list while callbacks append to it, possibly from
     * another thread.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by onLoginResult; tests wait for it to become non-null.
     */
    public SDKToken token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSdkManager sdk = GameSdkManager.getInstance();
        sdk.loadConfig(this);
        sdk.setGameInfo("1001", "cpkey1001");
        sdk.addListener(new IListener() {
            public void onResult(int code, String msg) { show("onResult " + code + " " + msg); }
            public void onInit() { show("onInit"); }
            // The token is stored before logging, so a waiting test sees it as soon as the event
            // appears.
            public void onLoginResult(SDKToken t) { token = t; show("onLoginResult userID=" + t.getUserID() + " token=" + t.getToken_bg()); }
            public void onLogout() { show("onLogout"); }
            public void onPayResult(String orderId) { show("onPayResult " + orderId); }
            public void onExit() { show("onExit"); }
        });
        // Called last, after the listener is registered.
        sdk.initWithActivity(this, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AgreementFlowTest relies on this forwarding to deliver refusals and grants to the SDK.
        GameSdkManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void show(String event) {
        System.out.println("[game] " + event);
        events.add(event);
    }

    public void login() {
        GameSdkManager.getInstance().login();
    }

    public PayParams pay(int price) {
        PayParams p = new PayParams();
        // The order id comes from the current time, so each call gets a new id; tests then wait
        // for onPayResult with that id.
        p.setOrderID("game-" + System.currentTimeMillis());
        p.setProductID("gem60");
        p.setProductName("60钻石");
        p.setProductDesc("60钻石");
        p.setPrice(price);
        p.setBuyNum(1);
        p.setCoinNum(60);
        p.setRoleID("r1");
        p.setRoleName("勇者");
        p.setRoleLevel("10");
        p.setServerID("s1");
        p.setServerName("一区");
        p.setPayNotifyUrl("https://game.example/notify");
        GameSdkManager.getInstance().pay(p, true);
        return p;
    }

    public UserExtraData enterGame() {
        UserExtraData d = new UserExtraData();
        d.setDataType(UserExtraData.TYPE_ENTER_GAME);
        d.setRoleID("r1");
        d.setRoleName("勇者");
        d.setRoleLevel("10");
        d.setServerID("s1");
        d.setServerName("一区");
        GameSdkManager.getInstance().submitExtraData(d);
        return d;
    }

    public void logout() {
        GameSdkManager.getInstance().logout();
    }

    public void exit() {
        GameSdkManager.getInstance().exit();
    }
}
