/*
 * Central coordinator for the game's SDK session. init fills the shared BaseInfo, fetches platform
 * config on a background thread and then shows the agreement. Agreeing starts the ad reporting and
 * ends with the listener's onInit. loginSuccess and logout write and clear the session fields, and
 * other classes read these through getBaseInfo. pay places an order in the background, opens
 * PermissionActivity and parks a result query that onPayPageClosed runs once. Every listener
 * callback is delivered on the main thread through runOnMain.
 */
package com.selvaren.inner.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.yy.UploadInfoManager;
import com.belnotec.yyzhangwan.BelnoTecListener;
import com.sdk.inner.ui.dialog.ZwIDVerifyForceDialog;
import com.sdk.inner.utils.AccountVerifyManager;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.base.ExtraData;
import com.selvaren.inner.base.InitInfo;
import com.selvaren.inner.base.LoginInfo;
import com.selvaren.inner.base.LoginResult;
import com.selvaren.inner.callback.ZwAgrementCallback;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.maneger.AgreementManager;
import com.selvaren.inner.maneger.CheckTimeOutHelper;
import com.selvaren.inner.net.HttpConnectionUtil;
import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.service.PayService;
import com.selvaren.inner.ui.Activity.PermissionActivity;
import com.selvaren.inner.utils.CommonFunctionUtils;
import com.selvaren.inner.utils.MD5;
import com.selvaren.inner.utils.PackageUtils;
import com.selvaren.inner.utils.SPUtil;

import org.json.JSONObject;

/**
 * 平台控制中心：平台参数与会话（BaseInfo）、初始化流程、登录结果保存、注销、支付、角色信息与退出，
 * 结果交给渠道SDK的监听（BelnoTecListener），广告上报交给 UploadInfoManager
 */
public class ControlCenter {
    /**
     * Codes passed to the listener's onResult: the init code when the agreement is refused, the
     * pay code for any order or payment failure.
     */
    public static final int CODE_INIT_FAIL = -10;
    public static final int CODE_PAY_FAIL = -50;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ControlCenter instance;

    /**
     * One BaseInfo object for the whole process. It is never replaced, only its fields are
     * written, so references from getBaseInfo stay current.
     */
    private final BaseInfo mBaseInfo = new BaseInfo();
    private Context mContext;
    private BelnoTecListener mListener;
    /**
     * Set by loginSuccess and cleared by logout.
     */
    private boolean mIsLogin = false;

    public String mZwAppid = "";
    public String mZwKey = "";
    // 当前登录的账号
    public String mAccount = "";
    public int mAgreementState;
    // 自有量：登录框的协议勾选按保存的选择初始化
    public boolean mIsZiyouliang = true;
    public boolean mPurseState = false;
    public int mRewardReport;
    public int mSdkTypeState;
    // 实名弹窗的提示文字（登录结果 realname_text）
    public String realNameText = "";

    private String mUserXieyiUrl = "";
    private String mPrivacyXieyiUrl = "";
    private String mGameUrl = "";
    private int mAccountLoginStatus;
    private int mPhoneLoginStatus;
    private int mQuickLoginStatus;

    // 支付页关闭后要做的查询（pay 设置）
    private Runnable mPayCloseAction;

    private ControlCenter() {
    }

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    public BaseInfo getBaseInfo() {
        return mBaseInfo;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setListener(BelnoTecListener listener) {
        mListener = listener;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    /**
     * 平台初始化：记下游戏Activity与 appid/appkey，填写 BaseInfo，在后台线程请求平台配置
     * （LoginService.init，含协议地址与更新检查），然后在主线程走协议流程；同意后初始化上报，最后在主线程回调 onInit
     */
    public void init(final Activity activity, String appid, String appkey) {
        // The game activity becomes mContext, which login() with no arguments later uses. All
        // BaseInfo fields are filled here before the background thread starts, so anything that
        // thread runs sees them already set.
        mContext = activity;
        mZwAppid = appid;
        mZwKey = appkey;
        mBaseInfo.gAppId = mZwAppid;
        mBaseInfo.gAppKey = mZwKey;
        mBaseInfo.packageName = activity.getPackageName();
        mBaseInfo.gameVer = "" + PackageUtils.getVersionCode(activity);
        InitInfo.getInstance().init(activity);
        mBaseInfo.gChannnel = InitInfo.getInstance().getLogicChannel();
        mBaseInfo.UUID = CommonFunctionUtils.creatUUID(activity);
        mBaseInfo.androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        mBaseInfo.loginList = CommonFunctionUtils.get_loginList(activity);
        // The last entry of the saved login list becomes the current login. With an empty list,
        // login is left as it was.
        if (!mBaseInfo.loginList.isEmpty()) {
            mBaseInfo.login = mBaseInfo.loginList.get(mBaseInfo.loginList.size() - 1);
        }
        registerLifecycle(activity);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the network request off the main thread. The agreement is shown after it
                // returns, whatever its outcome.
                new LoginService().init();
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        showAgreement(activity);
                    }
                });
            }
        }).start();
    }

    private void showAgreement(final Activity activity) {
        AgreementManager.getInstance().showAgreement(activity, new ZwAgrementCallback() {
            @Override
            public void onAgree() {
                // Reporting init and the launch event run on a new thread. Only after both return
                // is onInit posted to the main thread, so the game hears of init only after the
                // user has agreed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UploadInfoManager.getInstance().init(activity, mBaseInfo);
                        UploadInfoManager.getInstance().onLaunchApp(activity);
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("platform init finish");
                                if (mListener != null) {
                                    mListener.onInit();
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onDisAgree() {
                // With a refusal, init ends in onResult with CODE_INIT_FAIL and does not reach
                // onInit.
                if (mListener != null) {
                    mListener.onResult(CODE_INIT_FAIL, "未同意用户协议及隐私政策");
                }
            }
        });
    }

    /**
     * 游戏Activity的 resume/pause 交给上报
     */
    private void registerLifecycle(final Activity game) {
        game.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Matches by identity, so only the game activity passed to init is forwarded.
                // Other activities, such as the pay page, do not pause or resume the reporting.
                if (activity == game) {
                    UploadInfoManager.getInstance().onResume(activity);
                    UploadInfoManager.getInstance().onGDTResume(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == game) {
                    UploadInfoManager.getInstance().onPause(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Unregisters when the game activity is destroyed, so the callback stops holding
                // it. Another init call registers a fresh one.
                if (activity == game) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public void login() {
        // Uses the context saved by init, which is null if init has not run.
        login(mContext);
    }

    public void login(Context context) {
        ControlUI.getInstance().startUI(context, ControlUI.LOGIN_TYPE.LOGIN);
    }

    /**
     * 账号、手机号、注册登录成功后保存会话：BaseInfo（uid、sid、用户名、登录结果）、登录列表、
     * 当天登录账号、上报登录，关闭登录界面并回调 onLoginResult；未实名且实名开关打开时弹出实名认证
     */
    public void loginSuccess(final Context ctx, HttpResultData result, String userName, String password) {
        // Falls back to an empty object so the reads below work even for a result without data.
        JSONObject data = result.data == null ? new JSONObject() : result.data;
        LoginResult loginResult = new LoginResult(data, userName);
        // A username stored as "1" in the local "trueNameList" store counts as verified, whatever
        // the server's login result says.
        if ("1".equals(new SPUtil(ctx, "trueNameList").getString(loginResult.getUsername()))) {
            loginResult.setTrueName(true);
        }
        mBaseInfo.loginResult = loginResult;
        mBaseInfo.gUid = loginResult.getUid();
        mBaseInfo.gSessionId = loginResult.getSid();
        mBaseInfo.userName = loginResult.getUsername();
        mAccount = loginResult.getUsername();
        // An empty or missing realname_text keeps the text from an earlier login.
        if (!TextUtils.isEmpty(data.optString("realname_text"))) {
            realNameText = data.optString("realname_text");
        }
        // optInt gives 0 when "timeout" is missing, so a response without it clears the flag.
        CheckTimeOutHelper.getInstance().setTimeout(data.optInt("timeout"));

        // The current login is replaced with this username and the password as passed, and the
        // saved list is updated.
        mBaseInfo.login = new LoginInfo(loginResult.getUsername(), password);
        CommonFunctionUtils.save_loginList(ctx, mBaseInfo.loginList, mBaseInfo.login);
        AccountVerifyManager.saveLoginAccount(ctx, loginResult.getUsername());
        mIsLogin = true;
        LogUtil.i("login success uid=" + mBaseInfo.gUid + " user=" + mBaseInfo.userName);
        UploadInfoManager.getInstance().login(ctx);

        final SDKToken token = new SDKToken();
        token.setSuc(true);
        token.setUserID(mBaseInfo.gUid);
        token.setSdkUserID(mBaseInfo.gUid);
        token.setSdkUsername(mBaseInfo.userName);
        token.setbgToken(mBaseInfo.gSessionId);
        final int trueNameSwitch = loginResult.getTrueNameSwitch();
        // A dialog is shown only when the switch is above 0 and the account is unverified. For
        // example, switch 2 with an unverified account opens ZwIDVerifyForceDialog(ctx, 2), while
        // switch 0 shows nothing.
        final boolean needTrueName = trueNameSwitch > 0 && !loginResult.isTrueName();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The login UI is closed before the game gets the token, and the identity dialog,
                // if any, opens after both.
                ControlUI.getInstance().closeSDKUI();
                if (mListener != null) {
                    mListener.onLoginResult(token);
                }
                if (needTrueName) {
                    new ZwIDVerifyForceDialog(ctx, trueNameSwitch).show();
                }
            }
        });
    }

    /**
     * 实名认证成功：成年账号不再受防沉迷时长限制
     */
    public void onIDVerification() {
        // Needs a login result, so it must be called while logged in. Only an adult account clears
        // the timeout flag; a minor keeps the value set at login.
        LogUtil.i("IDVerification success, adult=" + mBaseInfo.loginResult.isAdult());
        if (mBaseInfo.loginResult.isAdult()) {
            CheckTimeOutHelper.getInstance().setTimeout(0);
        }
    }

    /**
     * 注销：清除会话（保留登录列表），回调 onLogout
     */
    public void logout() {
        // Clears only the session fields. The saved login list, the current login, the timeout
        // flag and realNameText keep their values.
        mIsLogin = false;
        mBaseInfo.gUid = "";
        mBaseInfo.gSessionId = "";
        mBaseInfo.userName = "";
        mBaseInfo.loginResult = null;
        mAccount = "";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ControlUI.getInstance().closeFloatUI();
                if (mListener != null) {
                    mListener.onLogout();
                }
            }
        });
    }

    /**
     * 游戏上报的角色信息：保存到 BaseInfo.extraData，创建角色与升级交给上报
     */
    public void submitExtraData(UserExtraData data) {
        // Each call replaces BaseInfo.extraData, so the latest role data wins. Only create-role
        // and level-up types are also reported; other types are only stored.
        ExtraData ex = new ExtraData();
        ex.setServerID(data.getServerID());
        ex.setServerName(data.getServerName());
        ex.setRoleID(data.getRoleID());
        ex.setRoleName(data.getRoleName());
        ex.setRoleLV(data.getRoleLevel());
        ex.setPayLevel(data.getPayLevel());
        ex.setExtendstr(data.getExtension());
        mBaseInfo.extraData = ex;
        // The report gets the numeric data type as a string, for example "2" if TYPE_CREATE_ROLE
        // is 2.
        String type = String.valueOf(data.getDataType());
        if (data.getDataType() == UserExtraData.TYPE_CREATE_ROLE) {
            UploadInfoManager.getInstance().createRole(type, ex.getServerID(), ex.getServerName(), ex.getRoleID(),
                    ex.getRoleName(), ex.getRoleLV(), ex.getPayLevel(), ex.getExtendstr());
        } else if (data.getDataType() == UserExtraData.TYPE_LEVEL_UP) {
            UploadInfoManager.getInstance().levelUp(type, ex.getServerID(), ex.getServerName(), ex.getRoleID(),
                    ex.getRoleName(), ex.getRoleLV(), ex.getPayLevel(), ex.getExtendstr());
        }
    }

    /**
     * 支付（BaseInfo.payParam 已填写）：后台向平台下单，拿到订单号与支付地址后打开支付页；
     * checkResult 时支付页关闭后查询订单状态：已支付回调 onPayResult(订单号) 并上报，否则 onResult(CODE_PAY_FAIL)
     */
    public void pay(final Activity activity, final PayParams payParams, final boolean checkResult) {
        // Expects BaseInfo.payParam to be set already, because the pay address is written into it.
        // payParams itself is used only for the success report.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayService payService = new PayService();
                HttpResultData order = payService.getOrderInfo("h5", activity);
                // Only a null data ends the order attempt here, with the server's msg when state
                // exists and "下单失败" otherwise.
                if (order.data == null) {
                    String msg = order.state == null ? "下单失败" : order.state.optString("msg", "下单失败");
                    payFail(msg);
                    return;
                }
                final String orderId = order.data.optString("order_id");
                // The pay address goes through the same sdk.server redirect as the API calls.
                mBaseInfo.payParam.setPayUrl(HttpConnectionUtil.resolve(order.data.optString("pay_url")));
                LogUtil.i("pay order " + orderId);
                // When checkResult is false this clears any query left over from an earlier pay,
                // so closing the page then does nothing.
                mPayCloseAction = !checkResult ? null : new Runnable() {
                    @Override
                    public void run() {
                        HttpResultData state = payService.checkPayResult(orderId);
                        // Success needs both state.code 1 and data.status 1. For example, code 1
                        // with status 0 fails with "支付未完成", and code 0 passes on the server's msg.
                        if (state.state != null && state.state.optInt("code") == 1
                                && state.data != null && state.data.optInt("status") == 1) {
                            // The purchase is reported before onPayResult is posted, and on the
                            // query's thread rather than the main thread.
                            UploadInfoManager.getInstance().pay(payParams, activity);
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onPayResult(orderId);
                                    }
                                }
                            });
                        } else if (state.state == null) {
                            payFail("支付结果查询失败");
                        } else {
                            payFail(state.state.optInt("code") == 1 ? "支付未完成" : state.state.optString("msg"));
                        }
                    }
                };
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, PermissionActivity.class);
                        intent.putExtra(PermissionActivity.EXTRA_URL, mBaseInfo.payParam.getPayUrl());
                        intent.putExtra(PermissionActivity.EXTRA_PAY, true);
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * 支付页关闭时由 PermissionActivity 调用，在后台查询支付结果
     */
    public void onPayPageClosed() {
        // Reads the action and then clears it, so each pay gets one query. A second close call
        // finds null and does nothing.
        final Runnable action = mPayCloseAction;
        mPayCloseAction = null;
        if (action != null) {
            new Thread(action).start();
        }
    }

    /**
     * Payment failures reach the game through onResult with CODE_PAY_FAIL, delivered on the main
     * thread.
     */
    private void payFail(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onResult(CODE_PAY_FAIL, msg);
                }
            }
        });
    }

    /**
     * 退出：上报退出，关闭平台界面，回调 onExit
     */
    public void exit() {
        // The exit event is reported right away on the calling thread. Closing the UI and onExit
        // follow on the main thread.
        UploadInfoManager.getInstance().exit();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ControlUI.getInstance().closeSDKUI();
                ControlUI.getInstance().closeFloatUI();
                if (mListener != null) {
                    mListener.onExit();
                }
            }
        });
    }

    /**
     * 支付签名：用户名、价格、商品、游戏订单与 appkey 拼接后的 MD5
     */
    public String paySign(String userName, String price, String goodsID, String cpOrder) {
        // Joins the parts with no separator, so their order matters. For example, "u", "6", "g1"
        // and "o9" hash the string "u6g1o9" followed by the app key.
        return MD5.getMD5String(userName + price + goodsID + cpOrder + mZwKey);
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs before this method returns. From any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public String getmUserXieyiUrl() {
        return mUserXieyiUrl;
    }

    public void setmUserXieyiUrl(String url) {
        mUserXieyiUrl = url;
    }

    public String getmPrivacyXieyiUrl() {
        return mPrivacyXieyiUrl;
    }

    public void setmPrivacyXieyiUrl(String url) {
        mPrivacyXieyiUrl = url;
    }

    public void setmGameUrl(String url) {
        mGameUrl = url;
    }

    public void setAccountLoginStatus(int status) {
        mAccountLoginStatus = status;
    }

    public void setPhoneLoginStatus(int status) {
        mPhoneLoginStatus = status;
    }

    public void setQuickLoginStatus(int status) {
        mQuickLoginStatus = status;
    }
}
