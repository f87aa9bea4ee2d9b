/*
 * Routes game lifecycle and business events (start-up, register, login, role creation, level-up,
 * payment, resume, pause, exit) to whichever ad-attribution SDK matches the platform channel
 * string on the BaseInfo held by ControlCenter. Most methods first re-read the "channel_name"
 * meta-data and, when it is non-empty, overwrite platformChannel with it, then pick an SDK by
 * comparing that string to the public channel-name fields. The isUpload flag, set by init, gates
 * most methods, and the ucAppid/ucAppname pair read in applicationInit gates every GismSDK call.
 * applicationInit is expected to run before init, and the gdt start-up report is coordinated
 * between init and onGDTResume through two boolean flags.
 */
package com.belnotec.yegameSdk.yegame.yy;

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

public class UploadInfoManager {

    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static UploadInfoManager instance = null;

    /**
     * Last context handed to onResume; onGDTApplication passes it on to onGDTResume.
     */
    private Context mContext;

    /**
     * Each of these channel-name fields is compared with equals against platformChannel to choose
     * which SDK receives an event.
     */
    public String juliang = "juliang";

    public String asgardstudio = "asgardstudio";

    public String gdt = "gdt";

    public String kuaishou = "kuaishou";

    public String baidu = "baidu";

    public String uc = "uc";


    /**
     * Read from meta-data in applicationInit; both must be non-empty for any GismSDK event to be
     * sent, so if either is missing the uc branches silently do nothing.
     */
    private String ucAppid;

    private String ucAppname;

    /**
     * Starts true, so gated methods called before init behave as if uploading were allowed; init
     * replaces it with the uploadCheck result.
     */
    private boolean isUpload = true;

    /**
     * Set once GDTAction has been initialised; onGDTResume reports nothing until then.
     */
    private boolean isOnApplicationCreate = false;

    /**
     * Set by the first onGDTResume that runs after GDT initialisation; it stops onGDTApplication
     * from triggering another start report.
     */
    private boolean isOnResume = false;

    private UploadInfoManager() {
    }

    /**
     * Returns the one shared manager, creating it on the first call.
     */
    public static UploadInfoManager getInstance() {
        if (instance == null) {
            instance = new UploadInfoManager();
        }
        return instance;
    }

    private Application mApplication;

    /**
     * Stores the Application for the later gdt initialisation in init, and starts the SDKs whose
     * setup depends only on meta-data.
     */
    public void applicationInit(Application context) {
        mApplication = context;
        Log.i("MergeSDK", "applicationInit===========");
        //百度
        String baiduActionId = SDKTools.getMetaData(context, "baidu_actionId");
        // BaiduAction starts only when the action id is present; the id must be a decimal number,
        // since Long.parseLong throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(baiduActionId)) {
            BaiduAction.setPrintLog(true);
            BaiduAction.init(context, Long.parseLong(SDKTools.getMetaData(context, "baidu_actionId")),
                    SDKTools.getMetaData(context, "baidu_actionkey"));
            BaiduAction.setPrivacyStatus(1);
        }
        //uc
        ucAppid = SDKTools.getMetaData(context, "uc_appid");
        ucAppname = SDKTools.getMetaData(context, "uc_appname");
        Log.i("MergeSDK", "" + CommonFunctionUtils.getLogicChannel(context, "u8channel_"));
        // GismSDK is initialised only when both uc values exist, with the logic channel taken from
        // the "u8channel_" prefix; the same pair is rechecked before every later Gism event.
        if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppname)) {
            GismSDK.init(GismConfig.newBuilder(context)
                    .appID(ucAppid)
                    .appName(ucAppname)
                    .appChannel(CommonFunctionUtils.getLogicChannel(context, "u8channel_")).build());
            Log.i("MergeSDK", "uc init：appid" + ucAppid + " appname :" + ucAppname + " channel:" + CommonFunctionUtils.getLogicChannel(context, "u8channel_"));
        }
        // Logged whether or not GismSDK was initialised, so empty values here show why uc events
        // are skipped.
        Log.i("MergeSDK", "uc init2：appid" + ucAppid + " appname :" + ucAppname + " channel:" + CommonFunctionUtils.getLogicChannel(context, "u8channel_"));

    }

    /**
     * Initialises GDTAction from meta-data with the game channel, then sends the start-up report
     * at once unless onGDTResume has already sent it.
     */
    private void onGDTApplication(Application context) {
        Log.i("MergeSDK", "applicationInit=========== gdt");
        String gdt_actionId = SDKTools.getMetaData(context, "gdt_actionId");
        String gdt_actionkey = SDKTools.getMetaData(context, "gdt_actionkey");
        GDTAction.init(context,
                gdt_actionId,
                gdt_actionkey, ControlCenter.getInstance().getBaseInfo().gChannnel);
        Log.i("MergeSDK", "gdt channel=" + ControlCenter.getInstance().getBaseInfo().gChannnel);

        // Setting the flag before calling onGDTResume is required, because onGDTResume returns
        // without logging while it is false.
        isOnApplicationCreate = true;
        if (!isOnResume)
            onGDTResume(mContext);
    }

    public void init(final Context context, BaseInfo baseInfo) {
        LogUtil.i("上报init=================");
        // When uploadCheck returns false, init stops here and every method gated on isUpload
        // becomes a no-op; pay and onResume are not gated and still run.
        isUpload = new LoginService().uploadCheck();
        if (isUpload) {
            String pChannel = SDKTools.getMetaData(context, "channel_name");
            // A non-empty "channel_name" meta-data value wins over the channel already on
            // baseInfo. This writes to the baseInfo argument, while the other methods read
            // ControlCenter's BaseInfo, so both must be the same object for the choice to carry
            // over.
            if (!TextUtils.isEmpty(pChannel)) {
                baseInfo.platformChannel = pChannel;
            }

            LogUtil.i("uploadmanager init " + baseInfo.platformChannel + " channel =" + baseInfo.gChannnel);
            if (baseInfo.platformChannel != null) {

                if (baseInfo.platformChannel.equals(kuaishou)) {
                    // For kuaishou, TurboAgent is configured from meta-data with the game channel
                    // and reports activation straight after init; the OAID listener only logs the
                    // value.
                    TurboAgent.init(
                            TurboConfig.TurboConfigBuilder.create(context)
                                    .setAppId(SDKTools.getMetaData(context, "kuaishou_appid"))
                                    .setAppName(SDKTools.getMetaData(context, "kuaishou_appname"))
                                    .setAppChannel(baseInfo.gChannnel)
                                    .setEnableDebug(true)
                                    .build()
                    );
                    TurboAgent.onAppActive();

                    TurboAgent.registerOAIDListener(context, new OAIDListener() {
                        @Override
                        public void OnOAIDValid(String oaid) {
                            LogUtil.i("the kuaishou oaid is:" + oaid);
                        }
                    });
                } else if (baseInfo.platformChannel.equals(gdt)) {
                    // Relies on applicationInit having stored mApplication earlier.
                    onGDTApplication(mApplication);
                } else if (baseInfo.platformChannel.equals(juliang)) {
                    String appid = SDKTools.getMetaData(context, "juliang_appid");
                    LogUtil.i("juliang:" + appid);
                    // The juliang app id is read from meta-data and paired with the game channel.
                    final InitConfig config = new InitConfig(SDKTools.getMetaData(context, "juliang_appid"), baseInfo.gChannnel);
                    config.setUriConfig(0);
                    config.setAutoStart(true);
                    config.setEnablePlay(true);
                    LogUtil.i("the client uuid is " + baseInfo.UUID);
                    // The user unique id is set before AppLog.init so the first events already
                    // carry baseInfo.UUID.
                    AppLog.setUserUniqueID(baseInfo.UUID);
                    config.setLogger(new ILogger() {
                        @Override
                        public void log(String s, Throwable throwable) {
                            Log.i("MergeSDK:juliang", s);
                        }
                    });
                    AppLog.init(context, config);
                    LogUtil.i("juliang: init success");

                    // When a non-null OAID arrives later, AppLog.init runs again with the same
                    // config; a null OAID is only logged.
                    AppLog.setOaidObserver(new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                            if (oaid != null) {
                                AppLog.init(context, config);
                            } else {
                                LogUtil.i("aoid is null");
                            }
                        }
                    });
                    // These ids are copied right after init, so they hold whatever AppLog returns
                    // at that moment and are not refreshed here when the OAID arrives.
                    ControlCenter.getInstance().getBaseInfo().ttiid = AppLog.getIid();
                    ControlCenter.getInstance().getBaseInfo().ttdid = AppLog.getDid();
                    ControlCenter.getInstance().getBaseInfo().ttssid = AppLog.getSsid();

                } else if (baseInfo.platformChannel.equals(baidu)) {
                    // For baidu only the OAID is passed on, and only when one is known;
                    // BaiduAction itself was started in applicationInit.
                    if (!TextUtils.isEmpty(baseInfo.oaId))
                        BaiduAction.setOaid(baseInfo.oaId);
                }
            }
        }
    }

    /**
     * Sends a registration event to the SDK of the current channel.
     */
    public void register(Context context) {
        if (isUpload) {
            // Refers to the same BaseInfo object that the meta-data override below updates, so its
            // platformChannel reflects that override.
            BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
            String pChannel = SDKTools.getMetaData(context, "channel_name");
            if (!TextUtils.isEmpty(pChannel)) {
                ControlCenter.getInstance().getBaseInfo().platformChannel = pChannel;
            }

            LogUtil.i("uploadmanager register:" + ControlCenter.getInstance().getBaseInfo().platformChannel);
            if (baseInfo.platformChannel != null) {
                // This check stands apart from the chain below, so kuaishou reports through
                // TurboAgent and then matches none of the later branches.
                if (baseInfo.platformChannel.equals(kuaishou)) {
                    TurboAgent.onRegister();
                }
                if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
                    ActionUtils.onRegister("REGISTER", true);
                } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
                    GameReportHelper.onEventRegister("platform", true);
                } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(baidu)) {
                    BaiduAction.logAction("REGISTER");
                } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(uc)) {
                    // uc registrations are reported as successful with registration type "fast".
                    if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppname)) {
                        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                                .isRegisterSuccess(true)
                                .registerType("fast")
                                .build()
                        );
                        LogUtil.i("uc register");
                    }
                }

            }
        }
    }

    /**
     * Sends a login event for gdt, juliang or baidu; other channels only log. A null channel
     * returns before any comparison.
     */
    public void login(Context context) {
        LogUtil.d("登陆：isUpload = " + isUpload);
        if (isUpload) {
            String pChannel = SDKTools.getMetaData(context, "channel_name");
            if (!TextUtils.isEmpty(pChannel)) {
                ControlCenter.getInstance().getBaseInfo().platformChannel = pChannel;
            }

            LogUtil.i("uploadmanager login:" + ControlCenter.getInstance().getBaseInfo().platformChannel);
            if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
                return;
            }
            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
                ActionUtils.onLogin("LOGIN", true);
            } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
                // The three AppLog ids are logged only for inspection; the login event does not
                // use them.
                LogUtil.i(AppLog.getSsid() + "======:" + "getSsid");
                LogUtil.i(AppLog.getDid() + "======:" + "getDid");
                LogUtil.i(AppLog.getIid() + "======:" + "getIid");
                GameReportHelper.onEventLogin("login", true);
            } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(baidu)) {
                BaiduAction.logAction("LOGIN");
            }
        }
    }

    /**
     * Only the uc channel sends anything: gdt and juliang fall through the nested checks to the
     * final log line.
     */
    public void levelUp(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) {
        if (isUpload) {
            if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
                return;
            }
            if (!ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
                if (!ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
                    if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(uc)) {
                        if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppname)) {
                            // roleLV must be a decimal integer string on this path, since
                            // Integer.parseInt throws NumberFormatException on anything else, such
                            // as "" or "12a".
                            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                                    .level(Integer.parseInt(roleLV))
                                    .build()
                            );
                            LogUtil.d("uc levelUp");
                        }
                    }
                }
            }
            LogUtil.d("uploadmanager upgrade");
        }
    }

    /**
     * juliang sends a create-role event and uc a role event when its ids are set; gdt and other
     * channels only reach the log line.
     */
    public void createRole(String type, String serverID, String serverName, String roleID, String roleName, String roleLV, String payLevel, String extendstr) {
        if (isUpload) {
            if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
                return;
            }
            if (!ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
                if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
                    GameReportHelper.onEventCreateGameRole("onEventCreateGameRole");
                } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(uc)) {
                    if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppname)) {
                        GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
                        LogUtil.d("uc createRole");
                    }
                }
            }
            LogUtil.d("uploadmanager createRole");
        }
    }

    /**
     * Not gated by isUpload, so purchases are reported even when uploadCheck returned false.
     */
    public void pay(PayParams payParams, Context context) {
        String pChannel = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(pChannel)) {
            ControlCenter.getInstance().getBaseInfo().platformChannel = pChannel;
        }
        if (ControlCenter.getInstance().getBaseInfo().platformChannel != null) {
            // Separate from the chain below, so kuaishou reports through TurboAgent and then
            // matches no later branch.
            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(kuaishou)) {
                TurboAgent.onPay(payParams.getPrice());
            }
            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
                LogUtil.i("upload " + payParams);
                // The price is scaled to cents before it is rounded, so 6.5 gives 650.
                ActionUtils.onPurchase("PURCHASE", payParams.getProductName(), payParams.getProductID(), 1, "platform", "CNY", Math.round(payParams.getPrice() * 100), true);
            } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
                // The (int) cast drops the fraction and sends whole units, not cents: a price of
                // 6.5 is reported as 6.
                GameReportHelper.onEventPurchase("gift", payParams.getProductName(), payParams.getProductID(), 1,
                        "platform", "rmb", true, (int) payParams.getPrice());
            } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(baidu)) {
                try {
                    JSONObject actionParam = new JSONObject();
                    // Same scaling to cents as the gdt purchase: a price of 30 is sent as 3000.
                    actionParam.put("purchase_money", Math.round(payParams.getPrice() * 100));
                    BaiduAction.logAction("PURCHASE", actionParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(uc)) {
                // The uc payment amount is passed on unscaled, in the same units as
                // PayParams.getPrice.
                if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppname)) {
                    GismSDK.onEvent(GismEventBuilder.onPayEvent()
                            .isPaySuccess(true)
                            .payAmount(payParams.getPrice())
                            .contentName(payParams.getProductName())
                            .build()
                    );
                    LogUtil.d("uc pay " + payParams.getPrice());
                }
            }
            LogUtil.i("uploadmanager pay +" + payParams);
        }
    }

    /**
     * Only the uc channel reports app exit, and only when both uc ids are configured.
     */
    public void exit() {
        if (isUpload) {
            LogUtil.d("uploadmanager onExit");
            if (ControlCenter.getInstance().getBaseInfo().platformChannel == null) {
                return;
            }

            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(uc)) {
                if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppname)) {
                    GismSDK.onExitApp();
                    LogUtil.d("uc exit");
                }
            }
        }

    }

    /**
     * Reports START_APP for the gdt channel, but only after onGDTApplication has set
     * isOnApplicationCreate; earlier calls do nothing.
     */
    public void onGDTResume(Context context) {
        if (isUpload) {
            if (isOnApplicationCreate) {
                isOnResume = true;
                if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
                    GDTAction.logAction("START_APP");
                }
            }
        }

    }

    /**
     * Not gated by isUpload. It always records the context for a later gdt start-up report.
     */
    public void onResume(Context context) {
        LogUtil.i("上报onResume=================");
        mContext = context;
        LogUtil.i("onResume=================");
        String pChannel = SDKTools.getMetaData(context, "channel_name");
        if (!TextUtils.isEmpty(pChannel)) {
            ControlCenter.getInstance().getBaseInfo().platformChannel = pChannel;
        }

        if (ControlCenter.getInstance().getBaseInfo().platformChannel != null) {
            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(kuaishou)) {
                // The context must be an Activity here; any other Context throws
                // ClassCastException.
                TurboAgent.onPageResume((Activity) context);
            }
            if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
                AppLog.onResume(context);
            }

        }
    }

    /**
     * Mirrors onResume for pause events, but runs only when isUpload is true.
     */
    public void onPause(Context context) {
        if (isUpload) {
            LogUtil.i("onPause=================");
            String pChannel = SDKTools.getMetaData(context, "channel_name");
            if (!TextUtils.isEmpty(pChannel)) {
                ControlCenter.getInstance().getBaseInfo().platformChannel = pChannel;
            }
            if (ControlCenter.getInstance().getBaseInfo().platformChannel != null) {
                if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(kuaishou)) {
                    // As in onResume, the context must be an Activity for the cast to succeed.
                    TurboAgent.onPagePause((Activity) context);
                }
                // Only the juliang channel satisfies this condition, so AppLog.onPause runs for
                // juliang alone.
                if (!ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)
                        && ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
                    AppLog.onPause(context);
                }
            }
        }
    }

    /**
     * Ignores platformChannel: whenever both uc ids are configured, GismSDK receives the launch
     * event on any channel.
     */
    public void onLaunchApp(Context context) {
        if (isUpload) {
            LogUtil.d("onLaunchApp channel= " + ControlCenter.getInstance().getBaseInfo().platformChannel);
            if (!TextUtils.isEmpty(ucAppid) && !TextUtils.isEmpty(ucAppname)) {
                GismSDK.onLaunchApp();
                LogUtil.d("uc onLaunchApp");
            }
        }
    }


}
