/*
 * Central singleton between the host game and a set of channel and server components. It keeps the
 * game activity, reads the startup config, sends login, pay, share and UI calls to GameDispatcher,
 * PayDispatcher and ShareManager, and reports back to one registered IListener. For the stored
 * values to be in place, loadConfig should run before setGameInfo, and both before
 * initWithActivity. initWithActivity starts the device-identifier lookup, whose callback fetches
 * or builds an init JSON, checks and parses it, and then starts the channel on the main thread.
 * Most entry points refuse to run until notifyInitSuccess sets the initialized flag; login results
 * arrive through verifyToken, which stores the token and user ids that orders and extra data later
 * read.
 */
package com.belnotec.yegameSdk.yegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.belnotec.yegameSdk.yegame.component.GameDispatcher;
import com.belnotec.yegameSdk.yegame.component.PayDispatcher;
import com.belnotec.yegameSdk.yegame.component.SdkConfigManager;
import com.belnotec.yegameSdk.yegame.component.ShareManager;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.SDKParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.MergeVerifier;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.selvaren.inner.utils.CommonFunctionUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdkManager {
    /**
     * Game activity set by initWithActivity; dialogs, toasts, metadata reads and UI-thread posts
     * use it, so most methods need it set first.
     */
    Activity activity;
    private static GameSdkManager instance;

    /**
     * Holds at most one entry, because addListener only adds to an empty list.
     */
    private List<IListener> listeners;
    /**
     * Holds at most one entry, the same as listeners.
     */
    private List<IActivityCallback> activityCallbacks;
    private String appId;
    private String cpLoginKey;
    private String mergeChannel;
    private String loginResponse;
    /**
     * Both ids stay "0" until a successful login; userId is parsed as an int for orders, so it
     * must stay numeric.
     */
    private String sdkUserId = "0";
    private String userId = "0";
    /**
     * Taken from sdkChannelID in the init response and passed to both dispatchers' initChannel.
     */
    private int channelId = 0;
    /**
     * Flag from the init response: when "1", login() only logs and returns, and a failed
     * verification toasts and re-enters login() instead of reporting -60.
     */
    private String checkAccountPwd = "0";
    /**
     * When the init response sets this to "1", an emulator check runs before channel init.
     */
    private String banSimulator = "0";
    private Bundle extras;
    private SDKParams sdkParams;
    /**
     * Last init error text shown by showInitErrorDialog; it is overwritten by the init response
     * msg, by parse errors and by notifyResult(-10).
     */
    String errorMessage = "初始化错误";
    public String realAppId;
    /**
     * 1 when a gameUrl was found in the init or login extension, else 0; it is sent as the
     * isH5game order flag.
     */
    private int hasGameUrl = 0;
    /**
     * Read from the EmulatorAccess metadata; Boolean.parseBoolean yields false for a missing value
     * or anything but "true".
     */
    public boolean emulatorAccess = false;
    /**
     * OAID from the identifier SDK, or a generated UUID when none is available; it stays empty
     * until the identifier callback runs.
     */
    private String uuid;
    /**
     * Bound to the main looper, so runOnMain always posts here, and the runnable runs on a later
     * loop pass even when called from the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private GameSdkManager() {
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
    }

    public static GameSdkManager getInstance() {
        if (instance == null) {
            instance = new GameSdkManager();
        }
        return instance;
    }

    /**
     * Entry point for both the first init and each retry; the retry button of the init error
     * dialog calls it again.
     */
    @SuppressLint("StaticFieldLeak")
    public void initSdk() {
        Log.i("MergeSDK", "initSDK");
        initSdkWithOaid();
    }

    private void initSdkWithOaid() {
        String emulatorAccessStr = SDKTools.getMetaData(activity, "EmulatorAccess");
        emulatorAccess = Boolean.parseBoolean(emulatorAccessStr);
        try {
            // The identifier arrives through this listener, and all further init work happens
            // inside it, so nothing after this call waits for init to finish.
            MdidSdkHelper.InitSdk(activity, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // Falls back to a generated id when the supplier is null or its OAID is empty.
                    if (idSupplier != null && !TextUtils.isEmpty(idSupplier.getOAID())) {
                        uuid = idSupplier.getOAID();
                    } else {
                        uuid = CommonFunctionUtils.creatUUID(activity);
                    }
                    LogUtil.i("the uuid is " + uuid);
                    String json;
                    // With mergeswitch "true" the config comes from the server through
                    // MergeVerifier; otherwise a local JSON is built from appId and cpLoginKey.
                    boolean mergeSwitch = Boolean.parseBoolean(SDKTools.getMetaData(activity, "mergeswitch"));
                    if (mergeSwitch) {
                        json = MergeVerifier.getInitConfig();
                    } else {
                        json = buildLocalLoginJson();
                    }
                    // An empty or unparsable response, or state.code 0, stops init and reports -10
                    // with the message that checkInitResponse stored.
                    if (!checkInitResponse(json)) {
                        LogUtil.e("init faile." + errorMessage);
                        initialized = false;
                        notifyResult(-10, errorMessage);
                        return;
                    }
                    loginResponse = json;
                    // parseInitResponse also sets checkAccountPwd, banSimulator and hasGameUrl, so
                    // banSimulator is current on the next line.
                    channelId = parseInitResponse(json);
                    if (banSimulator.equals("1")) {
                        // When an emulator is detected, a dialog that cannot be cancelled is
                        // shown; its only button finishes the activity and exits the process, and
                        // channel init is skipped.
                        if (EmulatorDetectUtil.a()) {
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                                    alertBuilder.setTitle("提示");
                                    alertBuilder.setMessage("请使用手机设备进行游戏");
                                    alertBuilder.setCancelable(false);
                                    alertBuilder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.finish();
                                            System.exit(0);
                                        }
                                    });
                                    alertBuilder.show();
                                }
                            });
                            return;
                        }
                    }
                    // Posted to the main thread so the dispatchers start there, whichever thread
                    // delivered the identifier callback.
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            initChannel(channelId);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the identifier SDK are reported to listeners as
            // init errors.
            notifyResult(-10, e.getMessage());
        }
    }

    /**
     * Builds an init response for the non-merge path in the same shape as the server one:
     * state.code 1, sdkChannelID 2, both checks off, and extension as a string holding appid and
     * cpLoginKey with escaped quotes. A null appId or cpLoginKey is joined in as the text null, so
     * setGameInfo has to run first.
     */
    private String buildLocalLoginJson() {
        String json;
        json = "{\"state\":{\"code\":" + 1 + ",\"msg\":\"" + "" + "\"},\"data\":{\"extension\":\"{\\\"appid\\\":\\\""
                + appId + "\\\",\\\"cpLoginKey\\\":\\\"" + cpLoginKey + "\\\"}\",\"sdkChannelID\":"
                + 2 + ",\"adExtension\":\"" + "" + "\",\"isCheckAccountPwd\":\"" + "0" + "\",\"isBanSimulator\":" + 0 + "}}";
        return json;
    }

    /**
     * Shows errorMessage with a retry button that reruns initSdk and a quit button that finishes
     * the activity and exits the process; the activity must already be set.
     */
    private void showInitErrorDialog() {
        LogUtil.e("context:" + activity);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("错误");
        alertBuilder.setMessage("未初始化成功:" + errorMessage);
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initSdk();
            }
        });
        alertBuilder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                System.exit(0);
            }
        });
        alertBuilder.show();
    }

    /**
     * Has three outcomes: before init it shows the error dialog; when already logged in it replays
     * the stored token to listeners without a new login; otherwise the channel login starts after
     * 500 ms.
     */
    public void login() {
        LogUtil.i("cp click login");
        if (!initialized) {
            showInitErrorDialog();
            return;
        }
        if ((logined)) {
            LogUtil.i("islogined");
            for (IListener listener : listeners) {
                listener.onLoginResult(loginToken);
            }
            return;
        }
        // With the account-password check on, no login is started from here.
        if ("1".equals(checkAccountPwd)) {
            LogUtil.d("showLoginDialog");
            return;
        }
        // The timer thread cancels itself after its single run, and startLogin then moves the work
        // back to the main thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                startLogin();
            }
        }, 500);
    }

    private void startLogin() {
        // Clears the flag so that a failure later reported to handleLoginResult takes the -60
        // path.
        checkAccountPwd = "0";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().login();
            }
        });
    }

    public void onResume() {
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread; the callbacks run 800 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback callback : activityCallbacks) {
                        LogUtil.e("onResume");
                        callback.onResume();
                    }
                }
            }
        }, 800);

    }

    public void onPause() {
        // Uses the same 800 ms delay as onResume, so paired pause and resume calls on one looper
        // keep their order.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback callback : activityCallbacks) {
                        LogUtil.e("onPause");
                        callback.onPause();
                    }
                }
            }
        }, 800);

    }

    /**
     * Unlike onResume and onPause, this lifecycle call is forwarded at once.
     */
    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onStart");
                callback.onStart();
            }
        }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onCreate");
                callback.onCreate();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onRestart");
                callback.onRestart();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onDestroy");
                callback.onDestroy();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onStop");
                callback.onStop();
            }
        }
    }

    /**
     * Follows the same pattern as the other UI entry points: it refuses before init, then runs the
     * dispatcher call on the main thread.
     */
    public void openFloatBall() {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().openFloatBall();
            }
        });

    }

    public void openUserCenter() {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().openUserCenter();
            }
        });

    }

    public void openAccountCenter() {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().openAccountCenter();
            }
        });

    }

    public void openForum() {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().openForum();
            }
        });

    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    /**
     * Returns an empty string when the config is not loaded or lacks SDK_VERSION_CODE.
     */
    public String getSdkVersionCode() {
        if (sdkParams != null) {
            if (sdkParams.contains("SDK_VERSION_CODE")) {
                return sdkParams.getString("SDK_VERSION_CODE");
            }
        }
        return "";

    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * Set only by notifyInitSuccess and cleared by init failures; it guards login, pay, order
     * creation, share, exit and the open* calls.
     */
    private boolean initialized = false;
    /**
     * True after a successful verification; logout and notifyExit clear it.
     */
    private boolean logined = false;
    /**
     * Filled by OrderResponseTask and passed to listeners on pay success.
     */
    String orderId = "";

    public SDKToken getLoginToken() {
        return loginToken;
    }

    /**
     * Before the identifier callback has run, this returns a fresh UUID from SDKTools instead.
     */
    public String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        return SDKTools.creatUUID(activity);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Token of the current login, set by handleLoginResult; submitExtraData reads its user id and
     * name.
     */
    private SDKToken loginToken = null;
    /**
     * Last result stored by createOrder.
     */
    private String orderData = null;

    public Bundle getExtras() {
        return extras;
    }

    public String getOrderData() {
        return orderData;
    }

    public SDKParams getSdkParams() {
        return sdkParams;
    }

    /**
     * Reads the init JSON after turning the nested extension string into an object: backslashes
     * are removed, then quotes next to braces are dropped, so "extension":"{\"gameUrl\":\"x\"}"
     * becomes "extension":{"gameUrl":"x"}. Only when state.code is 1 does it update the channel,
     * the two flags and hasGameUrl; otherwise, or on a parse error, it returns the previous
     * channelId.
     */
    private int parseInitResponse(String response) {
        //为了处理返回的extension字符串中含有斜杠，导致无法解析的问题
        String resp = response;
        resp = resp.replaceAll("\\\\", "");
        resp = resp.replaceAll("\"\\{", "\\{");
        resp = resp.replaceAll("\\}\"", "\\}");

        try {
            JSONObject jsonObject = new JSONObject(resp);
            JSONObject state = jsonObject.optJSONObject("state");
            if (state.optInt("code", 0) == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                channelId = data.optInt("sdkChannelID", 0);
                checkAccountPwd = data.optString("isCheckAccountPwd", "0");
                banSimulator = data.optString("isBanSimulator", "0");
                JSONObject extension = data.optJSONObject("extension");
                String gameUrl = extension.optString("gameUrl", "");
                if(!TextUtils.isEmpty(gameUrl)){
                    hasGameUrl = 1;
                }else{
                    hasGameUrl = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelId;
    }

    /**
     * Returns false for empty input, malformed JSON or state.code 0, which includes a missing
     * code. It stores the server msg or the parse error in errorMessage for the dialog.
     */
    private boolean checkInitResponse(String response) {
        if (TextUtils.isEmpty(response)) return false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject state = jsonObject.optJSONObject("state");
            int code = state.optInt("code", 0);
            errorMessage = state.optString("msg");
            if (code == 0) return false;
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpLoginKey() {
        return cpLoginKey;
    }

    public String getMergeChannel() {
        return mergeChannel;
    }

    /**
     * Hands params to the pay dispatcher; OrderResponseTask also calls this once the server order
     * is attached.
     */
    void submitPay(PayParams payParams) {
        dispatchPay(payParams);
    }

    public void openWebPage(final String url){
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().openWebPage(url);
            }
        });
    }

    /**
     * Logs every text but shows the toast only when an activity is set.
     */
    public void showToast(final String text) {
        LogUtil.e("" + text);
        if (activity == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Converts pay params into server order params with amounts scaled by 100: price 6 with buy
     * number 2 gives money 600 and total 1200. userId must be numeric, because it is parsed as an
     * int.
     */
    OrderParams buildOrderParams(PayParams params){
        OrderParams orderParams = new OrderParams();
        orderParams.setIsH5game(""+hasGameUrl);
        orderParams.setIsClientPay("1");
        orderParams.setUid(Integer.parseInt(userId));
        orderParams.setNums(params.getBuyNum());
        orderParams.setMoney(params.getPrice() * 100);
        orderParams.setTotal(params.getPrice() * params.getBuyNum() * 100);
        orderParams.setGameOrder(params.getOrderID());
        orderParams.setProductID(params.getProductID());
        orderParams.setProductName(params.getProductName());
        orderParams.setRoleID(params.getRoleID());
        orderParams.setRoleName(params.getRoleName());
        orderParams.setRoleLevel(params.getRoleLevel());
        orderParams.setServerID(params.getServerID());
        orderParams.setServerName(params.getServerName());
        orderParams.setNotifyUrl(params.getPayNotifyUrl());
        orderParams.setExtension(params.getExtension());
        return orderParams;
    }

    /**
     * Sent only when mergeswitch is on, from an AsyncTask background thread; otherwise the info is
     * dropped.
     */
    public void submitVerifyInfo(final String info){
        boolean mergeSwitch = Boolean.parseBoolean(SDKTools.getMetaData(activity, "mergeswitch"));
        if (mergeSwitch) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MergeVerifier.submitVerifyInfo(info);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Stores the game credentials used by the local init JSON. It takes mergeChannel from
     * MERGE_CHANNEL in the loaded config, or "2" when the key is absent or loadConfig has not run.
     */
    public void setGameInfo(String appId, String cpLoginKey) {
        this.appId = appId;
        this.cpLoginKey = cpLoginKey;
        if (sdkParams != null) {
            if (sdkParams.contains("MERGE_CHANNEL")) {
                mergeChannel = sdkParams.getString("MERGE_CHANNEL");
            } else {
                mergeChannel = "2";
            }
        } else {
            mergeChannel = "2";
        }
    }

    /**
     * Accepts only the first non-null listener; any later one is ignored, even a different one.
     */
    public void addListener(IListener listener) {
        if (!listeners.contains(listener) && listeners.size() == 0 && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Follows the same single-entry rule as addListener.
     */
    public void addActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && activityCallbacks.size() == 0 && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Has to run before setGameInfo and getSdkVersionCode for them to see the config.
     */
    public void loadConfig(Context context) {
        ConfigLoader.getInstance().load(context);
        sdkParams = ConfigLoader.getInstance().getSdkParams(context);
        extras = ConfigLoader.getInstance().getExtras(context);
    }

    /**
     * If a different activity was stored, that old one is finished before the new one is kept.
     * Init goes ahead only with a network; without one the error dialog appears, and init waits
     * for its retry button.
     */
    public void initWithActivity(Activity gameActivity, Boolean debugEnabled) {
        if (activity != null && !activity.equals(gameActivity)) {
            Log.d("MergeSDK", "Warning!Reduplicate game activity was detected.Activity will finish immediately!");
            activity.finish();
        }

        this.activity = gameActivity;
        // Queued with an 800 ms delay, so callbacks registered shortly after this still receive
        // onCreate.
        onActivityCreate(gameActivity);
        realAppId = SDKTools.getMetaData(activity, "zhangwan_real_appid");
        LogUtil.setDebugMode(gameActivity);
        if (SDKTools.isNetworkAvailable(activity)) {
            initSdk();
        } else {
            errorMessage = "网络连接失败";
            showInitErrorDialog();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Result holder shared by the verification thread and the UI-thread handler.
     */
    SDKToken verifyToken;

    /**
     * Verifies off the main thread. With mergeswitch on it uses MergeVerifier; otherwise it reads
     * data.uid and data.sid straight from the token JSON. The result goes to handleLoginResult on
     * the UI thread.
     */
    public void verifyToken(String token) {
        final String token2 = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean mergeSwitch = Boolean.parseBoolean(SDKTools.getMetaData(activity, "mergeswitch"));
                if (mergeSwitch) {
                    verifyToken = MergeVerifier.verifyToken(token2);
                } else {
                    try {
                        verifyToken = new SDKToken();
                        JSONObject content = new JSONObject(token2);
                        JSONObject json = content.getJSONObject("data");
                        String uid = json.getString("uid");
                        String sid = json.getString("sid");
                        verifyToken.setSuc(true);
                        verifyToken.setbgToken(sid);
                        verifyToken.setUserID(uid);
                    } catch (Exception e) {
                        verifyToken.setErrorMsg(e.getMessage());

                    }
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleLoginResult(verifyToken);
                    }
                });
            }
        }).start();
    }

    public String getLoginResponse() {
        return loginResponse;
    }

    /**
     * Exceptions are caught and printed without reporting to listeners; a failure in
     * GameDispatcher skips PayDispatcher init.
     */
    private void initChannel(int channelId) {
        try {
            GameDispatcher.getInstance().initChannel(channelId);
            PayDispatcher.getInstance().initChannel(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runOnMain(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Passes data to the channel's login request only when initialized and not yet logged in; a
     * call after login is dropped.
     */
    public void requestLogin(final String data) {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }
        if ((logined)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().requestLogin(data);
            }
        });
    }

    /**
     * On success it stores the ids and token, marks the user logged in, notifies listeners and
     * saves credentials from the extension. On failure with the check flag "1" it toasts and
     * re-enters login(), which with that flag still set only logs; otherwise listeners get -60
     * with the error.
     */
    private void handleLoginResult(SDKToken verifyToken) {
        if (verifyToken.isSuc()) {
            sdkUserId = verifyToken.getSdkUserID();
            userId = verifyToken.getUserID();
            loginToken = verifyToken;
            logined = true;
            for (IListener listener : listeners) {
                listener.onLoginResult(verifyToken);
            }
            saveLoginExtension(loginToken);
        } else {
            if ("1".equals(checkAccountPwd)) {
                showToast("登录失败:" + verifyToken.getErrorMsg());
                login();
            } else {
                LogUtil.e("验证失败:" + verifyToken.getErrorMsg());
                notifyResult(-60, "msg:" + verifyToken.getErrorMsg());
                showToast("登录失败!");
            }
        }
    }

    /**
     * Skips extensions that contain no "{". Non-empty user and pwd go to shared preferences; a
     * gameUrl sets hasGameUrl to 1, while its absence leaves the value from init.
     */
    private void saveLoginExtension(SDKToken verifyToken) {
        String extension = verifyToken.getExtension();
        if (!extension.contains("{")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(extension);
            String user = jsonObject.optString("user", "");
            String pwd = jsonObject.optString("pwd", "");
            String appId = jsonObject.optString("appid", "");
            String cpLoginKey = jsonObject.optString("cpLoginKey", "");
            String cpPayKey = jsonObject.optString("cpPayKey", "");
            String gameUrl = jsonObject.optString("gameUrl","");
            if (!TextUtils.isEmpty(user)) {
                SDKTools.setSharePreferences(activity, "user", user);
            }
            if (!TextUtils.isEmpty(pwd)) {
                SDKTools.setSharePreferences(activity, "pwd", pwd);
            }
            if(!TextUtils.isEmpty(gameUrl)){
                hasGameUrl = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When isAutoFinishOrder and mergeswitch are both true, a server order is created on a new
     * thread, and pay continues from OrderResponseTask on the UI thread; otherwise params go
     * straight to the pay dispatcher.
     */
    public void pay(final PayParams payParams,final boolean isAutoFinishOrder) {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }
        boolean mergeSwitch = Boolean.parseBoolean(SDKTools.getMetaData(activity, "mergeswitch"));
        if (isAutoFinishOrder && mergeSwitch) {
            new Thread(new PayOrderTask(this, payParams)).start();
        } else {
            submitPay(payParams);
        }
    }

    private void dispatchPay(final PayParams params) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("payParams::" + String.valueOf(params));
                PayDispatcher.getInstance().pay(params);
            }
        });
    }

    /**
     * Blocks the caller until the background order request returns. It returns null when not
     * initialized, when interrupted, when the task throws or on timeout; in those cases orderData
     * keeps its earlier value.
     */
    public String createOrder(final OrderParams orderParams) {
        if (!initialized) {
            showInitErrorDialog();
            return null;
        }
        try {
            // Stamps the logged-in user id, which is 0 before login.
            orderParams.setUid(Integer.parseInt(userId));
            orderData = new AsyncTask<Object, Object, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    SDKTools.checkPermission(activity);
                    return MergeVerifier.createOrder(orderParams);
                }

                @Override
                protected void onPostExecute(String s) {
                }
            }.execute().get(Looper.myLooper() == Looper.getMainLooper() ? 4 : Long.MAX_VALUE, TimeUnit.SECONDS);   // on the main thread, give up before the app stops answering

        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (TimeoutException e) {
            e.printStackTrace();
            return null;
        }
        return orderData;
    }

    public void share(final ShareParams shareParams) {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                ShareManager.getInstance().share(shareParams);
            }
        });
    }

    public void notifyInitSuccess() {
        initialized = true;
        for (IListener listener : listeners) {
            listener.onInit();
            LogUtil.e("init success!!!");
        }

    }

    /**
     * Forwards any code to listeners. The codes used in this class are -10 for init failure (which
     * also clears initialized and stores the message), -40 for not logged in, -50 for order
     * failure and -60 for login verification failure.
     */
    public void notifyResult(int responseCode, String result) {
        if (responseCode == -10) {
            initialized = false;
            errorMessage = result;
            LogUtil.e("init faile!!!" + errorMessage);
        }
        for (IListener listener : listeners) {
            listener.onResult(responseCode, result);
        }
    }

    /**
     * Notifies listeners first, then resets the config and login flags, so the next login() starts
     * a fresh login.
     */
    public void logout() {
        for (IListener listener : listeners) {
            listener.onLogout();
        }
        SdkConfigManager.getInstance().reset();
        logined = false;
        checkAccountPwd = "0";
    }

    public void exit() {
        if (!initialized) {
            showInitErrorDialog();
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().exit();
            }
        });
    }

    /**
     * Clears the login flag before notifying listeners of exit.
     */
    public void notifyExit() {
        logined = false;
        for (IListener listener : listeners) {
            listener.onExit();
        }
    }

    /**
     * orderId is set only by OrderResponseTask, so after a direct pay listeners get its last
     * value, which is initially empty.
     */
    public void notifyPaySuccess() {
        showToast("充值成功");
        for (IListener listener : listeners) {
            listener.onPayResult(orderId);
        }
    }

    /**
     * Refuses with -40 before login. It forwards role data to the channel on the main thread and,
     * with mergeswitch on, to the server in the background.
     */
    public void submitExtraData(final UserExtraData extraData) {
        if (!logined) {
            notifyResult(-40, "用户未登录");
            return;
        }
        // For this app id the role id is read as hex and replaced by its decimal text, so "ff"
        // becomes "255"; a non-hex id throws NumberFormatException.
        if (getAppId().equals("10093")) {
            LogUtil.i("before:" + extraData.getRoleID());
            extraData.setRoleID(Long.valueOf(extraData.getRoleID(), 16) + "");
            LogUtil.i("after:" + extraData.getRoleID());
        }
        extraData.setUserID(loginToken.getUserID());
        extraData.setUserName(loginToken.getSdkUsername());
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GameDispatcher.getInstance().submitExtraData(extraData);
            }
        });
        boolean mergeSwitch = Boolean.parseBoolean(SDKTools.getMetaData(activity, "mergeswitch"));
        if (mergeSwitch) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MergeVerifier.submitExtraData(extraData);
                    return null;
                }
            }.execute();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onActivityResult");
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Uses a Handler on the calling thread's looper, so it must be called from a looper thread
     * such as the main one.
     */
    public void onActivityCreate(final Activity activity) {
        Log.e("MergeSDK", "onCreate" + activity);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activityCallbacks != null) {
                    for (IActivityCallback callback : activityCallbacks) {
                        LogUtil.e("onCreate");
                        callback.onCreate(activity);
                    }
                }
            }
        }, 800);
    }

    /**
     * Forwarded straight to GameDispatcher, not to the activity callbacks.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                LogUtil.e("onNewIntent");
                callback.onNewIntent(data);
            }
        }
    }

    /**
     * Always returns "2", whatever mergeChannel was read from the config.
     */
    public String getMergeChannelId() {
        return "2";
    }
}
