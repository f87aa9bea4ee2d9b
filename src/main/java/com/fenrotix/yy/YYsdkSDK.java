/*
 * Singleton that connects yegame's ISDK calls to the BelnoTecSDK channel and sends channel
 * callbacks back to chinaImpl. init must run first: it keeps the Activity, registers a lifecycle
 * adapter with chinaImpl, installs the channel listener and then starts the channel with an app id
 * and key read from manifest meta-data. Login, logout, pay, exit and role submission each forward
 * to a BelnoTecSDK method. pay copies the game's parameters into a new PayParams and remembers the
 * order id so the pay callback can report it.
 */
package com.fenrotix.yy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.chinaImpl;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yyzhangwan.BelnoTecListener;
import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges yegame ISDK calls to the BelnoTecSDK channel and reports channel events back through
 * chinaImpl.
 */
public class YYsdkSDK implements ISDK {
    private String uid;
    private String token;
    private String appid;
    /**
     * Order id of the most recent pay call, read by the onPayResult callback; a second pay before
     * the first callback replaces it, so both results report the newer id.
     */
    private String mOrderId;
    /**
     * Set in init by casting the Context, so init needs an Activity; it is used for the meta-data
     * lookup and for sdkInit.
     */
    private Activity mActivity;

    private static YYsdkSDK instance;
    private final BelnoTecSDK yysdk = BelnoTecSDK.getInstance();

    /**
     * Creates the instance on first call; YYSdkUser, YYSdkPay and the channel listener all share
     * its order id and activity.
     */
    public static YYsdkSDK getInstance() {
        if (instance == null) {
            instance = new YYsdkSDK();
        }
        return instance;
    }

    /**
     * Lifecycle hooks registered with chinaImpl in init; each one only calls the adapter's base
     * method, and onCreate(Activity) calls the no-argument base onCreate and then logs.
     */
    ActivityCallbackAdapter mActivityCallbackAdapter = new ActivityCallbackAdapter() {

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onCreate(Activity activity) {
            super.onCreate();
            LogUtil.d("onCreate");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onRestart() {
            super.onRestart();
        }

        @Override
        public void onNewIntent(Intent newIntent) {
            super.onNewIntent(newIntent);
            LogUtil.d("onNewIntent..." + mActivity);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
        }

    };
    private chinaImpl sdkImpl = chinaImpl.getInstance();

    @Override
    public void init(Context context) {
        LogUtil.i("channel init");
        mActivity = (Activity)context;

        sdkImpl.setActivityCallback(mActivityCallbackAdapter);

        // The listener is set before sdkInit so that callbacks raised during initialization
        // already have a listener that forwards them to chinaImpl.
        yysdk.setSdkListener(new BelnoTecListener() {
            @Override
            public void onInit() {
                Log.i("MergeSDK", "yy channel callback init");
                sdkImpl.onInit();
            }

            @Override
            public void onResult(int request, String msg) {
                sdkImpl.onResult(request, msg);
            }

            @Override
            public void onLoginResult(SDKToken sdkToken) {
                // The login result goes to chinaImpl as JSON: user id "123" and token "abc" give
                // {"uid":"123","accessToken":"abc"}. If a put throws, the stack trace is printed
                // and the fields already added are still sent.
                JSONObject data = new JSONObject();
                try {
                    data.put("uid", sdkToken.getUserID());
                    data.put("accessToken", sdkToken.getToken_bg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 不记录 accessToken
                LogUtil.e("login result uid: " + sdkToken.getUserID());
                sdkImpl.onLoginResult(data.toString());
            }

            @Override
            public void onLogout() {
                sdkImpl.onLogout();
            }

            // The game hears the order of its last pay call; the order ID from the callback is
            // ignored.
            @Override
            public void onPayResult(String orderID) {
                sdkImpl.onPayResult(mOrderId);
            }

            @Override
            public void onExit() {
                sdkImpl.onExit();
            }

        });

        // The keys yyappid and yyappkey come from the app's manifest meta-data via SDKTools; this
        // local appid is separate from the field of the same name.
        String appid = SDKTools.getMetaData(mActivity, "yyappid");
        String appkey = SDKTools.getMetaData(mActivity, "yyappkey");
        yysdk.sdkInit(mActivity, true, appid, appkey);
    }


    @Override
    public void login() {
        LogUtil.i("yy login");
        yysdk.sdkLogin();
    }

    @Override
    public void loginCustom(String customData) {
        //自定义
    }

    @Override
    public void switchLogin() {
        // Same as logout: the channel logs out and its onLogout callback notifies chinaImpl.
        yysdk.sdkLogout();
    }


    @Override
    public void logout() {
        yysdk.sdkLogout();
    }

    @Override
    public void pay(PayParams payParams) {
        LogUtil.i("Channel Pay start....");
        // Saved before the channel call so the pay callback, which ignores its own argument, can
        // report this id.
        mOrderId = payParams.getOrderID();
        // The channel takes a fresh PayParams of the same yegame type, so the game's object is
        // copied field by field rather than passed on.
        com.belnotec.yegameSdk.yegame.param.PayParams YYSDPayParams = new com.belnotec.yegameSdk.yegame.param.PayParams();
        YYSDPayParams.setCoinNum(payParams.getCoinNum());
        // Ratio is fixed at 1 and VIP level at "0", whatever the game sends.
        YYSDPayParams.setRatio(1);
        YYSDPayParams.setProductID(payParams.getProductID());
        YYSDPayParams.setProductName(payParams.getProductName());
        YYSDPayParams.setProductDesc(payParams.getProductDesc());
        YYSDPayParams.setPrice(payParams.getPrice());
        YYSDPayParams.setBuyNum(payParams.getBuyNum());
        YYSDPayParams.setRoleID(payParams.getRoleID());
        YYSDPayParams.setRoleName(payParams.getRoleName());
        YYSDPayParams.setRoleLevel(payParams.getRoleLevel());
        YYSDPayParams.setServerID(payParams.getServerID());
        YYSDPayParams.setServerName(payParams.getServerName());
        YYSDPayParams.setVip("0");
        YYSDPayParams.setPayNotifyUrl(payParams.getPayNotifyUrl()); //回调地址
        // The game's order id goes out both as the extension and as the order id.
        YYSDPayParams.setExtension(mOrderId);//自定义参数
        YYSDPayParams.setOrderID(mOrderId);//自定义订单ID
        yysdk.sdkPay(YYSDPayParams, true);
    }


    private void submitExtendData() {
    }

    @Override
    public void submitExtendData(UserExtraData userExtraData) {
        // Data type 1 is not sent to the channel; every other type is copied into a new
        // UserExtraData and submitted, so type 2 is forwarded and type 1 is dropped.
        if (userExtraData.getDataType() != 1) {
            com.belnotec.yegameSdk.yegame.param.UserExtraData YYUserExtraData = new com.belnotec.yegameSdk.yegame.param.UserExtraData();
            YYUserExtraData.setDataType(userExtraData.getDataType());
            YYUserExtraData.setUserID(userExtraData.getUserID());
            YYUserExtraData.setRoleID(userExtraData.getRoleID());
            YYUserExtraData.setRoleName(userExtraData.getRoleName());
            YYUserExtraData.setRoleLevel(userExtraData.getRoleLevel());
            YYUserExtraData.setRoleCTime(userExtraData.getRoleCTime());
            YYUserExtraData.setPayLevel(userExtraData.getPayLevel());
            YYUserExtraData.setServerID(userExtraData.getServerID());
            YYUserExtraData.setServerName(userExtraData.getServerName());
            YYUserExtraData.setUserName(userExtraData.getUserName());
            YYUserExtraData.setExtension(userExtraData.getExtension());
            yysdk.sdkSubmit(YYUserExtraData);
        }
    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void share(ShareParams data) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void exit() {
        // The channel's onExit callback is what reports the exit to chinaImpl.
        yysdk.sdkExit();
    }


    public void onCpLoginRsp(String loginRsp){

    }
}
