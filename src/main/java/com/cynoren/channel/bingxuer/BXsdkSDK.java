/*
 * Adapter that turns the game's account, payment and data-report calls into BelnoTecSDK calls and
 * sends BelnoTecSDK's callbacks back to the shared chinaImpl. init has to run before the rest: it
 * stores the activity, registers the lifecycle adapter, installs the listener and starts
 * BelnoTecSDK with an app id and key read from manifest meta-data. pay and the listener share
 * mOrderId, so a pay result is reported with the order id of the most recent pay call. Login
 * results reach chinaImpl as a small JSON string.
 */
package com.cynoren.channel.bingxuer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.belnotec.yyzhangwan.BelnoTecListener;
import com.belnotec.yyzhangwan.BelnoTecSDK;
import com.belnotec.yegameSdk.yegame.verify.SDKToken;
import com.belnotec.yegameSdk.yegame.ActivityCallbackAdapter;
import com.belnotec.yegameSdk.yegame.ISDK;
import com.belnotec.yegameSdk.yegame.SDKTools;
import com.belnotec.yegameSdk.yegame.chinaImpl;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.belnotec.yegameSdk.yegame.param.ShareParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class BXsdkSDK implements ISDK {
    // 生成冰雪儿sdk单例
    private static BXsdkSDK instance;
    private Activity mActivity;
    private final BelnoTecSDK bxsdk = BelnoTecSDK.getInstance();
    private String uid;
    private String token;
    private String appid;
    private String mOrderId;
    
    /**
     * The single instance is created on the first call and returned on every later one; this
     * method does no locking.
     */
    public static BXsdkSDK getInstance() {
        if (instance == null) {
            instance = new BXsdkSDK();
        }
        return instance;
    }
    
    // sdk初始化
    public void init(Context context) {
    	LogUtil.i("channel plg init");
    	// The cast throws ClassCastException if the context is not an Activity, so callers must
    	// pass the host activity.
    	mActivity = (Activity)context;
    	// Lifecycle events then reach mActivityCallbackAdapter, whose overrides mostly defer to
    	// the base adapter.
    	sdkImpl.setActivityCallback(mActivityCallbackAdapter);
        bxsdk.setSdkListener(new BelnoTecListener() {
            @Override
            public void onInit() {
            	Log.i("MergeSDK","yy channel callback init");
            	sdkImpl.onInit();
            }
            @Override
            public void onResult(int eCode, String msg) {
            	sdkImpl.onResult(eCode, msg);
            }
            // 登陆回调，返回用户id和token
            @Override
            public void onLoginResult(SDKToken user) {
            	// The user id and token are packed as JSON, for example
            	// {"uid":"1001","token":"abc"}. If a put fails, the stack trace is printed and
            	// whatever was already added is still sent on.
            	JSONObject data = new JSONObject();
            	try {
					data.put("uid", user.getUserID());
					data.put("token", user.getToken_bg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	LogUtil.e(data.toString());
            	sdkImpl.onLoginResult(data.toString());
            }

            @Override
            public void onLogout() {
                sdkImpl.onLogout();
            }

			// The game hears the order of its last pay call.
			@Override
			public void onPayResult(String result) {
				// The result string from BelnoTecSDK is not used. If two pays start before a
				// result arrives, the later pay overwrote mOrderId, so both results carry the
				// second order id.
				sdkImpl.onPayResult(mOrderId);
			}

			@Override
			public void onExit() {
				sdkImpl.onExit();
				
			}
        });

        // 这里是初始化冰雪儿SDK
        String appid = SDKTools.getMetaData(mActivity, "bxappid");
        // Both values come from manifest meta-data under the keys "bxappid" and "bxappkey".
        String appkey = SDKTools.getMetaData(mActivity, "bxappkey");
        bxsdk.sdkInit(mActivity,true,appid, appkey);

    }
    
    // 登陆
    public void login() {
    	LogUtil.i("yy login");
        bxsdk.sdkLogin();
    }
    public void loginCustom(String loginCustom) {
    	
    }
    public void switchLogin() {
    	// Switching account runs the same BelnoTecSDK logout as logout(). No new login is started
    	// here.
    	bxsdk.sdkLogout();
    }
    public void logout() {
    	bxsdk.sdkLogout();
    }

    // 支付
    public void pay(PayParams payParams) {
    	LogUtil.i("Channel Pay start....");
    	// The order id is kept for the pay-result callback and also travels as both the extension
    	// and the order id of the channel request.
    	mOrderId = payParams.getOrderID();
        com.belnotec.yegameSdk.yegame.param.PayParams yyparams = new com.belnotec.yegameSdk.yegame.param.PayParams();

        // Fields are copied one by one into a new PayParams, because the channel SDK gets its own
        // object and not the caller's.
        yyparams.setCoinNum(payParams.getCoinNum());
        // The ratio is fixed at 1 and vip at "0", whatever the caller passed.
        yyparams.setRatio(1);
        yyparams.setProductID(payParams.getProductID());
        yyparams.setProductName(payParams.getProductName());
        yyparams.setProductDesc(payParams.getProductDesc());
        yyparams.setPrice(payParams.getPrice());
        yyparams.setBuyNum(payParams.getBuyNum());

        yyparams.setRoleID(payParams.getRoleID());
        yyparams.setRoleName(payParams.getRoleName());
        yyparams.setRoleLevel(payParams.getRoleLevel());
        yyparams.setServerID(payParams.getServerID());
        yyparams.setServerName(payParams.getServerName());
        yyparams.setVip("0");
        yyparams.setPayNotifyUrl(payParams.getPayNotifyUrl());
        
        yyparams.setExtension(mOrderId);
        yyparams.setOrderID(mOrderId);

        bxsdk.sdkPay(yyparams, true);

    }

    private void submitExtendData() {
    }
    
    @Override
    public void exit() {
    	 bxsdk.sdkExit();
    }

    @Override
    public void showAccountCenter() {

    }
    
	@Override
	public void submitExtendData(UserExtraData data) {
        // 数据类型为1时不上报
        if (data.getDataType() != 1) {
            com.belnotec.yegameSdk.yegame.param.UserExtraData userExtraData = new com.belnotec.yegameSdk.yegame.param.UserExtraData();
            userExtraData.setDataType(data.getDataType());
            userExtraData.setUserID(data.getUserID());
            userExtraData.setRoleID(data.getRoleID());
            userExtraData.setRoleName(data.getRoleName());
            userExtraData.setRoleLevel(data.getRoleLevel());
            userExtraData.setRoleCTime(data.getRoleCTime());
            userExtraData.setPayLevel(data.getPayLevel());

            userExtraData.setServerID(data.getServerID());
            userExtraData.setServerName(data.getServerName());
            userExtraData.setUserName(data.getUserName());
            userExtraData.setExtension(data.getExtension());
            bxsdk.sdkSubmit(userExtraData);
        }
		
	}

	@Override
	public void postGiftCode(String code) {
		
	}

	@Override
	public void share(ShareParams shareParams) {
		
	}

	@Override
	public void realNameRegister() {
		
	}

	@Override
	public void queryAntiAddiction() {
		
	}
    
	/**
	 * Most overrides only call the base adapter. onCreate(Activity) calls the no-argument base
	 * onCreate and logs, and onNewIntent logs the stored activity.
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
	        public void onActivityResult(int requestCode, int resultCode,
	                Intent data) {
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

	/**
	 * Instance fields are initialized in declaration order during construction, so sdkImpl is
	 * already set by the time init or any listener callback uses it, even though it is declared
	 * last.
	 */
	private  chinaImpl sdkImpl = chinaImpl.getInstance();
}
