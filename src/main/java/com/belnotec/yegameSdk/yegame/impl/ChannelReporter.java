/*
 * Forwards game lifecycle and business events (launch, pause and resume, register, login, role
 * creation, level-up, payment, exit) to whichever ad-attribution SDK matches the current platform
 * channel. Most event methods re-read the "channel_name" meta-data, store it in ControlCenter's
 * shared BaseInfo, and compare it against the five channel strings to pick the SDK call.
 * initApplication sets up the Baidu and UC (Gism) SDKs from manifest meta-data. init then fetches
 * the upload switch from LoginService and initializes the SDK for the chosen channel. The GDT
 * start event needs both initGdt and onAppStart, whichever order they run in, tracked by two
 * shared flags.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.service.LoginService;
import com.selvaren.inner.utils.CommonFunctionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared set of channel settings and flags, so every caller must reach it through
 * getInstance.
 */
public class ChannelReporter {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ChannelReporter instance;
    private Application application;
    /**
     * Set only by onResume; initGdt later passes it to onAppStart.
     */
    private Context context;
    /**
     * Read from meta-data in initApplication; every Gism call below requires both to be non-empty.
     */
    private String ucAppId, ucAppName;
    /**
     * Compared with BaseInfo.platformChannel by exact string equality to choose which SDK receives
     * an event.
     */
    public  String juliangChannel = "juliang",gdtChannel = "gdt", kuaishouChannel = "kuaishou",baiduChannel = "baidu",ucChannel = "uc";

    // 上传开关
    private boolean isUploadEnabled = true;
    /**
     * Set by initGdt; until then onAppStart sends nothing.
     */
    private boolean gdtInitialized = false;
    /**
     * Set by onAppStart once GDT is initialized, so initGdt knows whether it still has to send
     * START_APP itself.
     */
    private boolean gdtAppStarted = false;

    private ChannelReporter() {
    }

    public static ChannelReporter getInstance() {
        if (instance == null) {
            instance = new ChannelReporter();
        }
        return instance;
    }

    public void initApplication(Application  application) {
        this.application = application;
        Log.i("MergeSDK", "applicationInit===========");
        // Baidu is initialized only when "baidu_actionId" is present; the value must parse as a
        // long or parseLong throws.
        if (!TextUtils.isEmpty(SDKTools.getMetaData(application, "baidu_actionId"))) {
            BaiduAction.setPrintLog(true);
            BaiduAction.init(application, Long.parseLong(SDKTools.getMetaData(application, "baidu_actionId")), SDKTools.getMetaData(application, "baidu_actionkey"));
            BaiduAction.setPrivacyStatus(1);
        }

        // These two values also gate every later UC event, not only the init below.
        ucAppId = SDKTools.getMetaData(application, "uc_appid");
        ucAppName = SDKTools.getMetaData(application, "uc_appname");
        Log.i("MergeSDK", "" + CommonFunctionUtils.getLogicChannel(application, "u8channel_"));
        if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
            // The Gism channel comes from CommonFunctionUtils using the "u8channel_" prefix, not
            // from platformChannel.
            GismSDK.init(GismConfig.newBuilder(application).appID(ucAppId).appName(ucAppName).appChannel(CommonFunctionUtils.getLogicChannel(application, "u8channel_")).build());

            Log.i("MergeSDK", "uc init：appid" + ucAppId + " appname :" + ucAppName + " channel:" + CommonFunctionUtils.getLogicChannel(application, "u8channel_"));
        }
        // Logged whether or not Gism was initialized, so empty UC values can be seen in the log.
        Log.i("MergeSDK", "uc init2：appid" + ucAppId + " appname :" + ucAppName + " channel:" + CommonFunctionUtils.getLogicChannel(application, "u8channel_"));
    }

    /**
     * Only the UC channel reacts to launch, and only when both UC meta-data values are set.
     */
    public void onAppLaunch(Context context) {
        if (!isUploadEnabled) return;  // 检查上传开关
        LogUtil.d("onLaunchApp channel= " + ControlCenter.getInstance().getBaseInfo().platformChannel);
        //uc appId appname
        if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
            GismSDK.onLaunchApp();
            LogUtil.d("uc onLaunchApp");
        }
    }

    public void onPause(Context context) {
        if (!isUploadEnabled) return;  // 检查上传开关
        LogUtil.i("onPause=================");
        // A non-empty "channel_name" meta-data value overrides whatever channel BaseInfo held
        // before.
        String channel_name = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(channel_name)) {
            ControlCenter.getInstance().getBaseInfo().platformChannel = channel_name;
        }
        // Guard needed because every branch below calls equals on the channel.
        if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
            return;
        }
        // Separate if, not part of the else chain; the context must be an Activity for this cast
        // when the channel is kuaishou.
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(kuaishouChannel)) {
            TurboAgent.onPagePause((Activity) context);
        }
        // GDT has no pause call, so this empty branch only keeps GDT out of the juliang check.
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdtChannel)) {

        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliangChannel)) {
            AppLog.onPause(context);
        }

    }
    public void onResume(Context context) {
        LogUtil.i("上报onResume=================");
        // Stored before the channel checks, so it is kept even when the method returns early.
        this.context = context;
        LogUtil.i("onResume=================");
        String channel_name = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(channel_name)) {
            ControlCenter.getInstance().getBaseInfo().platformChannel = channel_name;
        }

        if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
            return;
        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(kuaishouChannel)) {
            TurboAgent.onPageResume((Activity) context);
        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliangChannel)) {
            AppLog.onResume(context);
        }
    }
    /**
     * Reports a completed registration to the channel's SDK; kuaishou is checked on its own, then
     * one of the other four channels is chosen.
     */
    public void onRegister(Context context) {
        if (!isUploadEnabled) return;  // 检查上传开关
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String channel_name = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(channel_name)) {
            ControlCenter.getInstance().getBaseInfo().platformChannel = channel_name;
        }
        LogUtil.i("uploadmanager register:" + ControlCenter.getInstance().getBaseInfo().platformChannel);

        if (baseInfo.platformChannel == null) {
            return;
        }
        if (baseInfo.platformChannel.equals(kuaishouChannel)) {
            TurboAgent.onRegister();

        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdtChannel)) {
            ActionUtils.onRegister("REGISTER", true);
        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliangChannel)) {
            GameReportHelper.onEventRegister("platform", true);

        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(baiduChannel)) {
            BaiduAction.logAction("REGISTER");
        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(ucChannel)) {
            //uc
            if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
                // Sent as a successful registration with type "fast".
                GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("fast").build());
                LogUtil.i("uc register");
            }
        }
    }

    /**
     * Uses the Application kept by initApplication and the Context kept by onResume; sends
     * START_APP itself only if onAppStart has not already done so.
     */
    private void initGdt(Application  application) {
          Log.i("MergeSDK", "applicationInit=========== gdt");
        // GDT receives gChannnel as its channel, not platformChannel.
        GDTAction.init(application, SDKTools.getMetaData(application, "gdt_actionId"), SDKTools.getMetaData(application, "gdt_actionkey"), ControlCenter.getInstance().getBaseInfo().gChannnel);
          Log.i("MergeSDK", "gdt channel="+ControlCenter.getInstance().getBaseInfo().gChannnel);

        gdtInitialized = true;
        if (!gdtAppStarted) {
            onAppStart(context);
        }
    }

    /**
     * Only the UC channel sends a level-up; the level string must be a decimal integer, e.g. "12"
     * becomes 12, or parseInt throws.
     */
    public void onUpgrade(String zoneId, String zoneName, String rolelevel, String roleId, String rolelevelOld, String level, String vip, String ext) {
        if (!isUploadEnabled) return;  // 检查上传开关
        if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
            return;
        }
        // GDT and juliang have empty branches, so they send nothing for level-ups.
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdtChannel)) {

        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliangChannel)) {


        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(ucChannel)) {
            //uc
            if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
                GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(level)).build());
                LogUtil.d("uc levelUp");
            }
        }
        LogUtil.d("uploadmanager upgrade");
    }
    /**
     * Must run before the other event methods: when uploadCheck returns false, every method that
     * checks the switch stops early.
     */
    public void init(Context context, BaseInfo baseInfo) {
        LogUtil.i("上报init=================");
        isUploadEnabled = new LoginService().uploadCheck();
        if(!isUploadEnabled){
            return;
        }
        String channel_name = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(channel_name)) {
            // Writes to the BaseInfo passed in rather than fetching ControlCenter's.
            baseInfo.platformChannel = channel_name;
        }

        LogUtil.i("uploadmanager init " + baseInfo.platformChannel + " channel =" + baseInfo.gChannnel);

        // With no channel from meta-data or the caller, no channel SDK is initialized.
        if (baseInfo.platformChannel == null) {
            return;
        }
        // 上传初始化逻辑
        if (baseInfo.platformChannel.equals(kuaishouChannel)) {
            // Kuaishou takes its app id and name from meta-data and gChannnel as its channel, then
            // reports activation right away.
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context).setAppId(SDKTools.getMetaData(context, "kuaishou_appid")).setAppName(SDKTools.getMetaData(context, "kuaishou_appname")).setAppChannel(baseInfo.gChannnel).setEnableDebug(true).build());
            TurboAgent.onAppActive();
            TurboAgent.registerOAIDListener(context, new OAIDListener() {
                @Override
                public void OnOAIDValid(String oaid) {
                    LogUtil.i("the kuaishou oaid is:" + oaid);

                }
            });

        } else if (baseInfo.platformChannel.equals(gdtChannel)) {
            initGdt(application);

        } else if (baseInfo.platformChannel.equals(juliangChannel)) {
            LogUtil.i("juliang:" + SDKTools.getMetaData(context, "juliang_appid"));
            InitConfig  initConfig = new InitConfig(SDKTools.getMetaData(context, "juliang_appid"), baseInfo.gChannnel);
            initConfig.setUriConfig(0);
            initConfig.setAutoStart(true);
            initConfig.setEnablePlay(true);
            LogUtil.i("the client uuid is " + baseInfo.UUID);
            // The user id is set before AppLog.init so it is present from the start.
            AppLog.setUserUniqueID(baseInfo.UUID);
            initConfig.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Log.i("MergeSDK:juliang", s);
                }
            });
            AppLog.init(context, initConfig);
            LogUtil.i("juliang: init success");
            // When the OAID arrives, AppLog.init is called again with the same config; a null OAID
            // is only logged.
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                    if (oaid != null) {
                        AppLog.init(context, initConfig);  // 更新初始化配置
                    } else {
                        LogUtil.i("aoid is null");
                    }
                }
            });
            // The ids are copied into ControlCenter's BaseInfo right after init and are not
            // refreshed here later.
            ControlCenter.getInstance().getBaseInfo().ttiid = AppLog.getIid();
            ControlCenter.getInstance().getBaseInfo().ttdid= AppLog.getDid();
            ControlCenter.getInstance().getBaseInfo().ttssid =AppLog.getSsid();

        } else if (baseInfo.platformChannel.equals(baiduChannel)) {
            // Baidu was set up in initApplication; here it only gets the OAID, and only when one
            // is known.
            if (!TextUtils.isEmpty(baseInfo.oaId)) {
                BaiduAction.setOaid(baseInfo.oaId);
            }
        }


    }

    /**
     * Only GDT reacts. If GDT is not initialized yet, nothing happens and gdtAppStarted stays
     * false, so initGdt sends START_APP later.
     */
    public void onAppStart(Context context) {
        if (!isUploadEnabled) return;  // 检查上传开关
        if (gdtInitialized) {
            gdtAppStarted = true;
            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdtChannel)) {
                GDTAction.logAction("START_APP");
            }
        }
    }

    /**
     * Reports a successful login; kuaishou and UC have no login call.
     */
    public void onLogin(Context context) {
        LogUtil.d("登陆：isUpload = "+isUploadEnabled);
        if (!isUploadEnabled) return;  // 检查上传开关
        String channel_name = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(channel_name)) {
            ControlCenter.getInstance().getBaseInfo().platformChannel = channel_name;
        }
        LogUtil.i("uploadmanager login:" + ControlCenter.getInstance().getBaseInfo().platformChannel);
        if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
            return;
        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdtChannel)) {
            ActionUtils.onLogin("LOGIN", true);

        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliangChannel)) {
            // The ssid, did and iid are logged only to help check the juliang session.
            LogUtil.i(AppLog.getSsid() + "======:getSsid");
            LogUtil.i(AppLog.getDid() + "======:getDid");
            LogUtil.i(AppLog.getIid() + "======:getIid");

            GameReportHelper.onEventLogin("login", true);

        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(baiduChannel)) {
            BaiduAction.logAction("LOGIN");
        }
    }

    /**
     * GDT is excluded by the outer check; only juliang and UC report role creation.
     */
    public void onCreateRole(String zoneId, String rolelevel, String zoneName, String roleId, String rolelevelOld, String rolelevel1, String vip, String ext) {
        if (!isUploadEnabled) return;  // 检查上传开关
        if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
            return;
        }
        if (!ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdtChannel)) {
            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliangChannel)) {
                GameReportHelper.onEventCreateGameRole("onEventCreateGameRole");


            } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(ucChannel)) {
                //uc
                if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
                    GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
                    LogUtil.d("uc createRole");
                }

            }
        }
        LogUtil.d("uploadmanager createRole");
    }

    /**
     * Each channel gets the price in its own form. For 6.99: kuaishou gets 6.99 as is, juliang
     * gets (int) 6.99 = 6, and UC gets 6.99 as the pay amount.
     */
    public void onPay(PayParams params, Context context) {
        String channel_name = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(channel_name)) {
            ControlCenter.getInstance().getBaseInfo().platformChannel = channel_name;
        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
            return;
        }
        // Kuaishou is checked on its own, before the else chain that picks one of the other
        // channels.
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(kuaishouChannel)) {
            TurboAgent.onPay(params.getPrice());
        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdtChannel)) {
            LogUtil.i("upload " + params);
            // The price is scaled to cents before it is rounded, so 6.99 is sent as 699.
            ActionUtils.onPurchase("PURCHASE", params.getProductName(), params.getProductID(), 1, "platform", "CNY", Math.round(params.getPrice() * 100), true);
        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliangChannel)) {
            GameReportHelper.onEventPurchase("gift",params.getProductName(), params.getProductID(), 1,"platform","rmb", true, (int) params.getPrice());

        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(baiduChannel)) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Same conversion as the gdt branch: 6.99 becomes 699.
                jsonObject.put("purchase_money", Math.round(params.getPrice() * 100));
                BaiduAction.logAction("PURCHASE", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(ucChannel)) {
            //uc
            if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
                GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(params.getPrice()).contentName(params.getProductName()).build());
                LogUtil.d("uc pay "+params.getPrice());

            }
        }
        LogUtil.i("uploadmanager pay +" + params);
    }

    /**
     * Only UC reports an app exit, and only when both UC meta-data values are set.
     */
    public void onExit() {
        if (!isUploadEnabled) return;  // 检查上传开关
        LogUtil.d("uploadmanager onExit");
        // Unlike most event methods, onExit does not re-read "channel_name" and uses the channel
        // already stored.
        if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
            return;
        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(ucChannel)) {
            //uc
            if (!TextUtils.isEmpty(ucAppId) && !TextUtils.isEmpty(ucAppName)) {
                GismSDK.onExitApp();
                LogUtil.d("uc exit");
            }
        }
    }

}
