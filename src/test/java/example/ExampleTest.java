/*
 * Runs ExampleGameActivity through a full session: init, login by typing into the platform's login
 * dialog, entering the game, paying 6, marking the order paid on StubServer, leaving the pay page,
 * then logout. Its static helpers are shared with the dialog tests. startGame resets the SDK and
 * saves every agreement step as answered, so init needs no dialogs. waitFor advances the main
 * looper clock while it sleeps, so both background results and delayed posts run.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belnotec.yegameSdk.yegame.GameSdkManager;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.selvaren.inner.platform.ControlUI;
import com.selvaren.inner.ui.Activity.PermissionActivity;
import com.selvaren.inner.ui.dialog.ZWAcountLoginDialog;
import com.selvaren.inner.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkstub.AccountRoutes;
import sdkstub.PayRoutes;
import sdkstub.StubServer;

/** Runs the example game under Robolectric against the stand-in server and prints what the SDK hands back. */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    @Test
    public void playerLogsInPaysAndLogsOut() throws Exception {
        ExampleGameActivity game = startGame();
        // Login starts only after init has been reported.
        waitFor(() -> game.events.contains("onInit"));
        AccountRoutes.addUser("player01", "pass01", "");
        game.login();
        loginWithDialog("player01", "pass01");
        waitFor(() -> game.token != null);
        game.enterGame();
        PayParams order = game.pay(6);
        // A started Activity is the sign that pay created an order on StubServer;
        // PayRoutes.lastOrderId then names that order.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        PayRoutes.markPaid(PayRoutes.lastOrderId);
        // The order is marked paid before the page closes; closing the page is what the test
        // expects to produce onPayResult.
        closePayPage(game);
        waitFor(() -> game.events.contains("onPayResult " + order.getOrderID()));
        game.logout();
        waitFor(() -> game.events.contains("onLogout"));
    }

    /** The stand-in server and a new game whose player agreed to the terms on an earlier start. */
    public static ExampleGameActivity startGame() throws Exception {
        StubServer.start();
        newSdk();
        // Drops a login dialog left by an earlier test, so that loginWithDialog waits for this
        // game's own dialog.
        ControlUI.getInstance().mZWAcountLoginDialog = null;
        for (String step : new String[]{"bx_privacy_selected", "bx_request_device_info", "bx_request_storage"}) {
            PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), step, false);
        }
        return Robolectric.setupActivity(ExampleGameActivity.class);
    }

    /** A fresh SDK for each test's game (the SDK keeps its first listener for the life of the process). */
    public static void newSdk() throws Exception {
        // Nulls the static field by reflection, so the next getInstance creates a new manager.
        Field sdk = GameSdkManager.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
    }

    /** Types account and password into the platform's login dialog and taps submit. */
    public static void loginWithDialog(String user, String pwd) throws Exception {
        // The dialog appears some time after login(), so its field is polled.
        waitFor(() -> ControlUI.getInstance().mZWAcountLoginDialog != null);
        ZWAcountLoginDialog d = ControlUI.getInstance().mZWAcountLoginDialog;
        ((EditText) d.findViewById(id("dialog_layout_login_acount_editacount"))).setText(user);
        ((EditText) d.findViewById(id("dialog_layout_login_acount_psd"))).setText(pwd);
        // The caller waits for the click's effect, for example through game.token.
        d.findViewById(id("submit")).performClick();
    }

    /** The player leaves the pay page that the SDK opened. */
    public static void closePayPage(Activity game) throws Exception {
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Robolectric only records started activities, so the recorded intent is used to build and
        // run PermissionActivity by hand. The back press and the end of its lifecycle then act as
        // the player leaving.
        ActivityController<PermissionActivity> page =
                Robolectric.buildActivity(PermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        page.get().onBackPressed();
        page.pause().stop().destroy();
    }

    static int id(String name) {
        // Looks up ids in the com.belnotec.yegameSdk package; an unknown name gives 0.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.belnotec.yegameSdk");
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Unlike DialogTestBase.waitFor, idleFor also moves the looper clock 50 ms per round,
            // so delayed posts run. 200 rounds take at least about 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
