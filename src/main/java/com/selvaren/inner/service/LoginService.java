/*
 * Wraps the SDK's account and game-service server calls: initialization, account and mobile login,
 * registration, verification codes, phone binding, password resets, real-name verification, and
 * several VIP, customer-service and upload queries. Most methods read identity and device fields
 * from the BaseInfo held by the ControlCenter singleton and from InitInfo, and put them into a
 * string map. They post it through BHttpUtil, or HttpConnectionUtil for the VIP calls, then parse
 * a JSON reply whose "state" object carries a numeric "code" (1 meaning success) and whose "data"
 * object carries the payload. init copies server switches and URLs into ControlCenter and
 * UpdateHelper for other code to read, and several wrappers delegate to methods inherited from
 * HttpUtility. Failures are mostly caught and turned into null, empty or default results instead
 * of being thrown.
 */
package com.selvaren.inner.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.base.ExtraData;
import com.selvaren.inner.base.InitInfo;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.maneger.UpdateHelper;
import com.selvaren.inner.net.HttpConnectionUtil;
import com.selvaren.inner.net.HttpResultData;
import com.selvaren.inner.net.HttpUtility;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.utils.BHttpUtil;
import com.selvaren.inner.utils.CommonFunctionUtils;
import com.selvaren.inner.utils.MD5;
import com.selvaren.inner.utils.PackageUtils;
import com.selvaren.inner.utils.SimulatorUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录业务类
 */
public class LoginService extends HttpUtility {

	/**
	 * Posts with no body and, only when state.code is 1 and data is present, copies agreement
	 * URLs, login-mode switches, channel, purse and reward flags and update settings into shared
	 * singletons, then starts the update check. Any exception is printed and swallowed, so a
	 * failure partway leaves the settings after that point at their previous values.
	 */
	public void init() {
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		try {
			HttpResultData stateInfo = new HttpResultData();
			String context = BHttpUtil.getInstance().post("https://api.sdkhost.example/api/game/init", null);
			JSONObject jresult = new JSONObject(context);
			stateInfo.state = jresult.optJSONObject("state");
			stateInfo.data = jresult.optJSONObject("data");
			Log.i("gameSDK:", "dataDecrypt" + " init =" + context);

			// A missing "state" object makes this dereference null and a missing "code" makes
			// getInt throw; both land in the catch below, so nothing is stored.
			int resultCode = jresult.optJSONObject("state").getInt("code");
			if (resultCode == 1 && stateInfo.data != null) {
				//网站协议url
				String userXieyi = stateInfo.data.optString("reg_agree_url");
				// optString yields an empty string for absent keys, so these three setters receive
				// "" rather than null when the server omits a URL.
				String privacyXieyi = stateInfo.data.optString("privacy_url");
				String gameUrl = stateInfo.data.optString("gameUrl");
				ControlCenter.getInstance().setmUserXieyiUrl(userXieyi);
				ControlCenter.getInstance().setmPrivacyXieyiUrl(privacyXieyi);
				ControlCenter.getInstance().setmGameUrl(gameUrl);

				// The three login-mode switches fall back to 0 through optInt when the server
				// omits them.
				ControlCenter.getInstance().setAccountLoginStatus(
						stateInfo.data.optInt("user_login"));

				ControlCenter.getInstance().setPhoneLoginStatus(
						stateInfo.data.optInt("mobile_login"));

				ControlCenter.getInstance().setQuickLoginStatus(
						stateInfo.data.optInt("user_reg"));
				// The key is read exactly as spelled here, matching the same key read by
				// agreementTipsState.
				ControlCenter.getInstance().mAgreementState = stateInfo.data.optInt("projcet_msg_state");
				// If "sdkchannel" is absent, optJSONObject returns null and getString throws,
				// which skips every assignment below, including the update check.
				baseInfo.platformChannel = stateInfo.data.optJSONObject("sdkchannel").getString("account");
				LogUtil.d("channel platform = " + ControlCenter.getInstance().getBaseInfo().platformChannel);
				// optString returns "" for a missing key, so the equals call cannot hit null; the
				// flag is only ever switched on here, never reset to false.
				if (stateInfo.data.optString("purseState").equals("open")) {
					ControlCenter.getInstance().mPurseState = true;
				}
				ControlCenter.getInstance().mRewardReport = stateInfo.data.optInt("reward_report");
				LogUtil.d("channel redpack = state = " + ControlCenter.getInstance().mPurseState
						+ " mRewardReport=" + ControlCenter.getInstance().mRewardReport);

				// Defaults to 0 when "is_yy" is absent.
				ControlCenter.getInstance().mSdkTypeState = stateInfo.data.optInt("is_yy",0);
				// 版本更新相关
				JSONObject udata = stateInfo.data.optJSONObject("upsdk");
				// A missing "upsdk" object makes udata null, so this line throws and the update
				// check below is skipped.
				int forceLevel = udata.optInt("force_level");
				String downloadUrl = udata.optString("apk_url");

				UpdateHelper.getInstance().mForceLevel = forceLevel;
				UpdateHelper.getInstance().mDownloadUrl = downloadUrl;
				// The stored context must be an Activity; otherwise the cast throws, the catch
				// absorbs it, and no update check runs.
				UpdateHelper.getInstance().checkUpdate((Activity) ControlCenter
						.getInstance().getmContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 登录
	 * 
	 * @param userName
	 * @param password
	 * @return
	 */
	public HttpResultData login(String userName, String password) {
			// Returns null when accountLogin throws, so callers must handle a null result as well
			// as a server error code.
			HttpResultData state = null;
			try {
				state = accountLogin(userName, password, "sdk.user.login", "https://api.sdkhost.example/",
						"", "", "");
				LogUtil.e("login:" + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
	}

	/**
	 * loginMobile 手机号登录
	 * 
	 * @param context
	 * @param mobile
	 * @param code
	 * @param mobileFlag
	 * @return
	 */
	public HttpResultData loginMobile(Context context, String mobile, String code, boolean mobileFlag) {
		// The outer try only returns null if something fails before the inner try, for example a
		// null BaseInfo; failures inside the inner try still return a partly filled stateInfo.
		try {
			// 返回数据信息
			HttpResultData stateInfo = new HttpResultData();
			BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

			String sessionId = baseInfo.gSessionId;
			String packageName = baseInfo.packageName;
			String ua = System.getProperty("http.agent");
			String androidVersion = InitInfo.getInstance().getAndroidVersion();

			int isEmulator = 0;
			if (SimulatorUtils.isEmulator == true) {
				isEmulator = 1;
			} else {
				isEmulator = 0;
			}

			String ttdid = baseInfo.ttdid;
			String ttiid = baseInfo.ttiid;
			String ttssid = baseInfo.ttssid;

			String checkCode = "";
			// A stored value under the "phone_check_code" key takes priority over the typed code:
			// if it is non-empty it is sent as "checkcode" and the code argument is not sent at
			// all.
			checkCode = CommonFunctionUtils.getStringKeyForValue(context, "phone_check_code");

			String data = "";
			Map<String, String> mapRequest = new HashMap<>();
			try {
				mapRequest.put("mobile", mobile);
				mapRequest.put("sid", sessionId);
				mapRequest.put("imei1", baseInfo.gIMSI1);
				mapRequest.put("imei2", baseInfo.gIMSI2);
				mapRequest.put("androidVersion", androidVersion);
				mapRequest.put("ttdid", ttdid);
				mapRequest.put("ttiid", ttiid);
				mapRequest.put("ttssid", ttssid);

				// Marks the code as a login code, matching the "login" type used by sendAuthMsg.
				mapRequest.put("codetype", "login");
				if (!TextUtils.isEmpty(checkCode)) {
					mapRequest.put("checkcode", checkCode);
				} else {
					mapRequest.put("code", code);
				}
				data=BHttpUtil.getInstance().post("https://api.sdkhost.example/api/user/mobilelogin", mapRequest);

				LogUtil.i("getResult============: " + data);
				JSONObject jresult = new JSONObject(data);
				stateInfo.state = jresult.optJSONObject("state");
				int resultCode = jresult.optJSONObject("state").getInt("code");
				// On success, data is the server payload; on any other code it is an empty object,
				// so callers can read data without a null check, while state still holds the
				// server's code.
				if (resultCode == 1) {
					stateInfo.data = jresult.optJSONObject("data");
				} else {
					JSONObject ResultData = new JSONObject("{}");
					stateInfo.data = ResultData;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return stateInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 注册
	 * 
	 * @param userName
	 * @param password
	 * @return
	 */
	public HttpResultData register(String userName, String password) {
			HttpResultData state = null;
			try {
				state = fastRegister(userName, password);
				LogUtil.e("register:" + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
	}


	/**
	 * Hashes the password, falls back to a stored username when none is given, sends credentials
	 * with device and channel fields to the registration endpoint, and applies the same success
	 * and empty-data convention as loginMobile.
	 */
	private HttpResultData fastRegister(String username, String psd) {

		// 返回数据信息
		HttpResultData stateInfo = new HttpResultData();

		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		String channel = baseInfo.gChannnel;
		String sessionId = baseInfo.gSessionId;

		// Hashing happens here, so callers pass the plain password and the server only ever
		// receives its MD5 string.
		String password = MD5.getMD5String(psd);
		String packageName = baseInfo.packageName;
		String androidVersion = InitInfo.getInstance().getAndroidVersion();

		int isEmulator = 0;
		if (SimulatorUtils.isEmulator == true) {
			isEmulator = 1;
		} else {
			isEmulator = 0;
		}

		String ttdid = baseInfo.ttdid;
		String ttiid = baseInfo.ttiid;
		String ttssid = baseInfo.ttssid;

		// A null or empty username is replaced with the one from baseInfo.login, so quick
		// registration can proceed without user input.
		if (username == null || TextUtils.isEmpty(username)) {
			username = baseInfo.login.getU();
		}
		String data = "";
		Map<String, String> mapRequest = new HashMap<>();
		try {
			mapRequest.put("username", username);
			mapRequest.put("passwd", password);
			mapRequest.put("channel", channel);
			mapRequest.put("sid", sessionId);
			mapRequest.put("imei1", baseInfo.gIMSI1);
			mapRequest.put("imei2", baseInfo.gIMSI2);
			mapRequest.put("packageName", packageName);
			mapRequest.put("androidVersion", androidVersion);
			mapRequest.put("ttdid", ttdid);
			mapRequest.put("ttiid", ttiid);
			mapRequest.put("ttssid", ttssid);
			// The emulator flag is sent as the string "1" or "0".
			mapRequest.put("is_emulator", isEmulator + "");

			InitInfo initInfo = InitInfo.getInstance();


			String decryptChannel = initInfo.getChannel_ID();

			String unDecryptChannel = initInfo.getLogicChannel();

			String manufacturer = initInfo.getManufacturer();

			String phoneModel = initInfo.getModel();

			String oldChannel = initInfo.getU8OldChannel();

			// Only the decrypted channel is normalized from null to an empty string; the other
			// InitInfo values are put into the map as returned.
			if (decryptChannel == null) {
				decryptChannel = "";
			}
			mapRequest.put("decryptChannel", decryptChannel);
			mapRequest.put("unDecryptChannel", unDecryptChannel);
			mapRequest.put("manufacturer", manufacturer);
			mapRequest.put("phoneModel", phoneModel);
			mapRequest.put("oldChannel", oldChannel);

			// 日志中不输出密码
			Map<String, String> logMap = new HashMap<>(mapRequest);
			logMap.remove("passwd");
			LogUtil.i(logMap.toString());
			data =  BHttpUtil.getInstance().post("https://api.sdkhost.example/api/user/reg", mapRequest);

			LogUtil.i("getResult============: " + data);
			JSONObject jresult = new JSONObject(data);
			stateInfo.state = jresult.optJSONObject("state");

			int resultCode = jresult.optJSONObject("state").getInt("code");

			// A non-1 code gives an empty data object, as in loginMobile.
			if (resultCode == 1) {
				stateInfo.data = jresult.optJSONObject("data");
			} else {
				JSONObject ResultData = new JSONObject("{}");
				stateInfo.data = ResultData;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stateInfo;
	}

	/**
	 * Requests a login-type code, passing the phone number as both the first and second argument.
	 * Nothing here catches errors, so a null result would make toString throw to the caller.
	 */
	public String sendAuthMsg(String phoneNum) {
		HttpResultData state = null;
		state = getAuthCode(phoneNum, phoneNum, "login");
		LogUtil.e("sendAuthMsg:" + state);
		return state.toString();
	}

	/**
	 * Same as sendAuthMsg, but the caller chooses the code type, for example the "bindmobile" or
	 * "chatcode" flows used below.
	 */
	public String sendBindAuthMsg(String phoneNum, String codeType) {
		HttpResultData state = null;
		state = getAuthCode(phoneNum, phoneNum, codeType);
		LogUtil.e("sendAuthMsg:" + state);
		return state.toString();
	}

	/**
	 * 绑定手机号
	 * 
	 * @param userName
	 * @param phoneNum
	 * @param code
	 * @return
	 */
	public HttpResultData bindingPhone(String userName, String phoneNum, String code) {
			// Binding and chatCheckPhone share bindMobile; they differ only in endpoint and code
			// type, so the type must match the one used when the code was requested.
			HttpResultData state = null;
			try {
				state = bindMobile("https://api.sdkhost.example/api/user/bindmobile", userName, phoneNum, code,
						"bindmobile");
				LogUtil.e("bindingPhone:" + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
	}

	/**
	 * Uses the role-chat endpoint with the "chatcode" type; returns null if bindMobile throws.
	 */
	public HttpResultData chatCheckPhone(String userName, String phoneNum, String code) {
			HttpResultData state = null;
			try {
				state = bindMobile("https://api.sdkhost.example/api/user/roleChat", userName, phoneNum, code, "chatcode");
				LogUtil.e("chatcode:" + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
	}

	/**
	 * 重置密码
	 * 
	 * @param username
	 * @param psd
	 * @param oloPwd
	 * @return
	 */
	public HttpResultData resetPassword(String username, String psd, String oloPwd) {
			// Passes the new password before the old one, with empty strings for the unused
			// trailing arguments; returns null on exception.
			HttpResultData state = null;
			try {
				state = resetPwd(username, psd, oloPwd, "", "", "sdk.user.updatePwd",
						"https://api.sdkhost.example/", "", "", "");
				LogUtil.e("resetPassword:" + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
	}

	/**
	 * 根据手机号重置密码
	 * 
	 * @param phone
	 * @param code
	 * @param psd
	 * @return
	 */
	public HttpResultData resetPasswordByMobile(String phone, String code, String psd) {
			// Argument order differs from this method's: resetPwdByPhone receives the new password
			// before the verification code.
			HttpResultData state = null;
			try {
				state = resetPwdByPhone(phone, psd, code, "sdk.user.updatePwdByMobile",
						"", "https://api.sdkhost.example/", "", "");
				LogUtil.e("resetPassword:" + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
	}

	/**
	 * 找回密码通过手机号
	 * 
	 * @param account
	 * @param phone
	 * @param code
	 * @param psd
	 * @return
	 */
	public HttpResultData findPasswordByMobile(String account, String phone, String code,
			String psd) {
			// findPwdByPhone takes the password before the code, the reverse of this method's
			// parameter order.
			HttpResultData state = null;
			try {
				state = findPwdByPhone(account, phone, psd, code);
				LogUtil.e("resetPassword:" + state);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return state;
	}

	/**
	 * IDVerification
	 * 
	 * @param uname
	 * @param trueName
	 * @param idcard
	 * @return
	 */
	public String IDVerification(String uname, String trueName, String idcard) {
		// Returns the raw response string unparsed, or an empty string if the post or logging
		// throws, so callers must parse it themselves.
		String data = "";

		Map<String, String> mapRequest = new HashMap<>();
		String username = uname;
		// A blank username falls back to the account stored in ControlCenter.
		if (TextUtils.isEmpty(username)) {
			username = ControlCenter.getInstance().mAccount;
		}
		try {
			mapRequest.put("username", username);
			mapRequest.put("truename", trueName);
			mapRequest.put("idcard", idcard);
			data= BHttpUtil.getInstance().post("https://api.sdkhost.example/api/user/bindreadname", mapRequest);
			Log.i("gameSDK:", "idverification:" + data);
		} catch (Exception e) {
			data = "";
		}
		return data;
	}

	// 公众号
	public JSONObject getWxPublicInfo() {
		// Returns the reply's data object, or null when data is absent or anything fails; errors
		// are not logged.
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
		String uid = baseInfo.gUid;
		Map<String, String> mapRequest = new HashMap<>();
		try {
			mapRequest.put("uid", uid);
			HttpResultData stateInfo = new HttpResultData();
			String data = BHttpUtil.getInstance().post("https://api.sdkhost.example/api/game/getwxinfo", mapRequest);
			Log.i("gameSDK:", "checkUpload:" + data);
			JSONObject jresult = new JSONObject(data);
			stateInfo.state = jresult.optJSONObject("state");
			stateInfo.data = jresult.optJSONObject("data");

			if (stateInfo.data != null) {
				return stateInfo.data;
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 获取有上传权限的上传接口
	 * 
	 * @return
	 */
	public float checkpayUploadV2(float price, String orderId, String roleId, String serverId) {
		// Returns the amount to report for a payment. For an input of 6.0: a data.upload of "true"
		// with data.price "3.0" returns 3.0; any other upload string returns -10.0; a missing data
		// object or key throws, the catch absorbs it, and 6.0 comes back unchanged.
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		String appKey = baseInfo.gAppKey;

		String uid = baseInfo.gUid;
		String username = baseInfo.userName;

		Map<String, String> mapRequest = new HashMap<>();
		try {
			InitInfo initInfo = InitInfo.getInstance();

			String decryptChannel = initInfo.getChannel_ID();
			String oldChannel = initInfo.getU8OldChannel();

			mapRequest.put("uid", uid);
			mapRequest.put("username", username);
			mapRequest.put("price", price + "");
			String data = BHttpUtil.getInstance().post("https://api.sdkhost.example/api/game/payupload", mapRequest);
			HttpResultData stateInfo = new HttpResultData();
			Log.i("gameSDK:", "checkpayUpload:" + data);
			JSONObject jresult = new JSONObject(data);
			stateInfo.state = jresult.optJSONObject("state");
			stateInfo.data = jresult.optJSONObject("data");
			// Boolean.parseBoolean is true only for "true", ignoring case; every other string,
			// including "1", counts as false and yields the -10.0 result.
			boolean upload = Boolean.parseBoolean(stateInfo.data.getString("upload"));
			if (!upload) {
				price = -10.0f;
			} else {
				if (stateInfo.data != null) {
					LogUtil.d("请求金额：" + Float.parseFloat(stateInfo.data.getString("price")));
					return Float.parseFloat(stateInfo.data.getString("price"));
				}
			}

		} catch (Exception e) {
		}

		return price;

	}

	/**
	 * 上传检测
	 * 
	 * @return
	 */
	public boolean uploadCheck() {
		// Asks the server whether uploading is allowed, defaulting to true. Only a data.upload
		// value other than "true" (case-insensitive) returns false; a missing data object, missing
		// key or unparsable reply all return true.
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		String channel = baseInfo.gChannnel;
		String udid = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		String ua = System.getProperty("http.agent");

		String uid = baseInfo.gUid;

		Map<String, String> mapRequest = new HashMap<>();
		InitInfo initInfo = InitInfo.getInstance();

		String decryptChannel = initInfo.getChannel_ID();

		String unDecryptChannel = initInfo.getLogicChannel();

		String androidVersion = initInfo.getAndroidVersion();
		String manufacturer = initInfo.getManufacturer();

		String phoneModel = initInfo.getModel();

		String oldChannel = initInfo.getU8OldChannel();

		if (decryptChannel == null) {
			decryptChannel = "";
		}

		mapRequest.put("decryptChannel", decryptChannel);
		mapRequest.put("unDecryptChannel", unDecryptChannel);
		mapRequest.put("androidVersion", androidVersion);
		mapRequest.put("manufacturer", manufacturer);
		mapRequest.put("phoneModel", phoneModel);
		mapRequest.put("oldChannel", oldChannel);

		mapRequest.put("uid", uid);

		HttpResultData stateInfo = new HttpResultData();
		// The post sits outside the try, so only parsing failures below are converted to the
		// default true.
		String data = BHttpUtil.getInstance().post("https://api.sdkhost.example/api/game/sdkuploadcheck", mapRequest);
		Log.i("gameSDK:", "checkUpload:" + data);
		JSONObject jresult = null;
		boolean upload = true;
		try {
			jresult = new JSONObject(data);
			stateInfo.state = jresult.optJSONObject("state");
			stateInfo.data = jresult.optJSONObject("data");

			if (stateInfo.data != null) {
				upload = Boolean.parseBoolean(stateInfo.data.getString("upload"));
			} else {
				upload = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			upload = true;
		}

		return upload;
	}

	/**
	 * Posts VIP sign-up details with device, account and, when present, role fields through
	 * HttpConnectionUtil, and returns the reply's state object or null on any failure.
	 */
	public JSONObject addVipMember(String qq, String date, String phone) {

		String url = "https://api.sdkhost.example/activity/vip_condition/addVip";
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		String appKey = baseInfo.gAppKey;

		String appid = baseInfo.gAppId;

		String channel = baseInfo.gChannnel;
		String udid = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		String ua = System.getProperty("http.agent");

		String uid = baseInfo.gUid;

		Map<String, String> mapRequest = new HashMap<>();
		try {
			InitInfo initInfo = InitInfo.getInstance();

			String decryptChannel = initInfo.getChannel_ID();

			mapRequest.put("channel", channel);
			mapRequest.put("gameId", appid);
			mapRequest.put("packageName", packageName);
			mapRequest.put("oaid", baseInfo.oaId);
			mapRequest.put("imei", baseInfo.gIMSI1);
			mapRequest.put("sdkVersion", baseInfo.sdkVersion);
			mapRequest.put("ua", ua);

			mapRequest.put("uid", uid);
			mapRequest.put("userName", baseInfo.userName);
			mapRequest.put("qq", qq);
			mapRequest.put("phone", phone);
			mapRequest.put("birthday", date);
			mapRequest.put("sid", baseInfo.gSessionId);

			ExtraData ex = ControlCenter.getInstance().getBaseInfo().extraData;
			// Role fields are added only when extraData exists and its server ID is not "0"; a
			// null server ID throws here and the method returns null.
			if (ex != null && !ex.getServerID().equals("0")) {
				mapRequest.put("serverId", ex.getServerID());
				mapRequest.put("roleName", ex.getRoleName());
				mapRequest.put("roleId", ex.getRoleID());
				mapRequest.put("serverName", ex.getServerName());
			}

			mapRequest.put("uid", uid);
			HttpResultData stateInfo = new HttpResultData();
			// The endpoint address is also sent as the "service" field.
			mapRequest.put("service", url);
			mapRequest.put("appid", appid);
			mapRequest.put("androidId", baseInfo.androidId);
			String data = HttpConnectionUtil.getHttp()
					.postRequset("https://api.sdkhost.example/activity/vip_condition/addVip", mapRequest);
			Log.i("gameSDK:", "checkUpload:" + data);
			JSONObject jresult = new JSONObject(data);
			stateInfo.state = jresult.optJSONObject("state");
			if (stateInfo.state != null) {
				return stateInfo.state;
			}
		} catch (Exception e) {
		}

		return null;
	}

	// 显示vip图标
	public JSONObject getShowVipIcon() {
		// Sends the request only when role data exists with a server ID other than "0"; otherwise
		// it returns null without any network call.
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		String appKey = baseInfo.gAppKey;

		String appid = baseInfo.gAppId;

		String channel = baseInfo.gChannnel;
		String udid = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		String ua = System.getProperty("http.agent");

		String uid = baseInfo.gUid;

		Map<String, String> mapRequest = new HashMap<>();
		try {
			InitInfo initInfo = InitInfo.getInstance();

			String decryptChannel = initInfo.getChannel_ID();

			mapRequest.put("gameId", appid);
			mapRequest.put("udid", udid);
			mapRequest.put("packageName", packageName);
			mapRequest.put("oaid", baseInfo.oaId);
			mapRequest.put("imei", baseInfo.gIMSI1);

			mapRequest.put("sdkVersion", baseInfo.sdkVersion);
			mapRequest.put("ua", ua);

			mapRequest.put("uid", uid);
			mapRequest.put("userName", baseInfo.userName);
			mapRequest.put("sid", baseInfo.gSessionId);

			// 只有有角色信息时才请求
			ExtraData ex = ControlCenter.getInstance().getBaseInfo().extraData;
			if (ex != null && !ex.getServerID().equals("0")) {
				mapRequest.put("serverId", ex.getServerID());
				mapRequest.put("roleName", ex.getRoleName());
				mapRequest.put("roleId", ex.getRoleID());

				mapRequest.put("uid", uid);
				HttpResultData stateInfo = new HttpResultData();
				mapRequest.put("appid", appid);
				mapRequest.put("androidId", baseInfo.androidId);
				String data = HttpConnectionUtil.getHttp()
						.postRequset("https://api.sdkhost.example/activity/vip_condition/getVipStatus", mapRequest);
				Log.i("gameSDK:", "checkUpload:" + data);
				JSONObject jresult = new JSONObject(data);
				stateInfo.state = jresult.optJSONObject("state");
				stateInfo.data = jresult.optJSONObject("data");
				// Returns the data object, or null when it is absent or anything in the try
				// throws.
				if (stateInfo.data != null) {
					return stateInfo.data;
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	/** 绑定身份证奖励 **/
	public JSONObject bingCardGift() {
		// Nothing before the post is inside a try, so a null loginResult throws to the caller. The
		// return value is the whole parsed reply, not just its data, or null if the reply is not
		// valid JSON.
		String url = "https://api.sdkhost.example/api/game/getBindIdCarGiftCode";
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		Map<String, String> mapRequest = new HashMap<>();
		InitInfo initInfo = InitInfo.getInstance();

		String decryptChannel = initInfo.getChannel_ID();

		String unDecryptChannel = initInfo.getLogicChannel();

		String androidVersion = initInfo.getAndroidVersion();
		String manufacturer = initInfo.getManufacturer();

		String phoneModel = initInfo.getModel();

		String oldChannel = initInfo.getU8OldChannel();

		if (decryptChannel == null) {
			decryptChannel = "";
		}

		mapRequest.put("decryptChannel", decryptChannel);
		mapRequest.put("unDecryptChannel", unDecryptChannel);
		mapRequest.put("androidVersion", androidVersion);
		mapRequest.put("manufacturer", manufacturer);
		mapRequest.put("phoneModel", phoneModel);
		mapRequest.put("oldChannel", oldChannel);

		mapRequest.put("uid", baseInfo.gUid);
		// Unlike the other methods, the username comes from the stored login result rather than
		// baseInfo.userName.
		mapRequest.put("username", baseInfo.loginResult.getUsername());
		String data =  BHttpUtil.getInstance().post(url, mapRequest);
		LogUtil.i(data);
		try {
			JSONObject jresult = new JSONObject(data);
			return jresult;
		} catch (Exception e) {
			return null;
		}
	}

	// 获取我方客服链接
	public String getKefuUrl() {
		// Returns the customer-service link: data.serviceurl when data is present (an empty string
		// if that key is missing), null when data is absent, and an empty string on any exception.
		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		String appid = baseInfo.gAppId;

		String udid = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		String ua = System.getProperty("http.agent");

		String uid = baseInfo.gUid;

		Map<String, String> mapRequest = new HashMap<>();
		try {
			mapRequest.put("gameId", appid);
			mapRequest.put("udid", udid);
			mapRequest.put("packageName", packageName);
			mapRequest.put("oaid", baseInfo.oaId);
			mapRequest.put("imei", baseInfo.gIMSI1);

			mapRequest.put("sdkVersion", baseInfo.sdkVersion);
			mapRequest.put("ua", ua);
			mapRequest.put("uid", uid);
			mapRequest.put("userName", baseInfo.userName);
			mapRequest.put("sid", baseInfo.gSessionId);

			ExtraData ex = ControlCenter.getInstance().getBaseInfo().extraData;
			// Without usable role data every role field is sent as "0", so the request always
			// carries the same lowercase keys.
			if (ex != null && !ex.getServerID().equals("0")) {
				mapRequest.put("serverid", ex.getServerID());
				mapRequest.put("servername", ex.getServerName());
				mapRequest.put("roleid", ex.getRoleID());
				mapRequest.put("rolename", ex.getRoleName());
				mapRequest.put("rolelevel", ex.getRoleLV());
			} else {
				mapRequest.put("serverid", "0");
				mapRequest.put("servername", "0");
				mapRequest.put("roleid", "0");
				mapRequest.put("rolename", "0");
				mapRequest.put("rolelevel", "0");
			}
			mapRequest.put("uid", uid);
			HttpResultData stateInfo = new HttpResultData();
			mapRequest.put("appid", appid);
			mapRequest.put("androidId", baseInfo.androidId);
			String data = BHttpUtil.getInstance().post("https://api.sdkhost.example/api/game/getCustomerService",
					mapRequest);
			Log.i("gameSDK:", "getKefuUrl:" + data);
			JSONObject jresult = new JSONObject(data);
			stateInfo.state = jresult.optJSONObject("state");
			stateInfo.data = jresult.optJSONObject("data");
			if (stateInfo.data != null) {
				LogUtil.d("getKefuUrl 客服：" + stateInfo.data.optString("serviceurl"));
				return stateInfo.data.optString("serviceurl");
			}
		} catch (Exception e) {
			return "";
		}

		return null;
	}

	/**
	 * Refreshes several BaseInfo fields from the context and ControlCenter as a side effect, then
	 * returns the server's agreement-tips state, or 0 for a non-1 code, missing data, or any
	 * exception.
	 */
	public int agreementTipsState(){

		BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

		String channel = baseInfo.gChannnel;
		String udid = baseInfo.UUID;
		String packageName = baseInfo.packageName;
		// Stores the package version code as a string; the channel is then read with the
		// "u8channel_" prefix.
		baseInfo.gameVer = "" + PackageUtils.getVersionCode(ControlCenter.getInstance().getmContext());
		baseInfo.gChannnel = CommonFunctionUtils.getLogicChannel(ControlCenter.getInstance().getmContext(), "u8channel_");

		// App ID, key and package name are overwritten on every call, so values set earlier by
		// other code are replaced here.
		baseInfo.gAppId = ControlCenter.getInstance().mZwAppid;
		baseInfo.gAppKey = ControlCenter.getInstance().mZwKey;

		baseInfo.packageName = ControlCenter.getInstance().getmContext().getPackageName();

		String ua = System.getProperty("http.agent");

		JSONObject mapRequest = new JSONObject();
		try {
			InitInfo initInfo = InitInfo.getInstance();

			String decryptChannel = initInfo.getChannel_ID();

			String unDecryptChannel = initInfo.getLogicChannel();

			String androidVersion = initInfo.getAndroidVersion();
			String manufacturer = initInfo.getManufacturer();

			String phoneModel = initInfo.getModel();

			String oldChannel = initInfo.getU8OldChannel();

			if (decryptChannel == null) {
				decryptChannel = "";
			}

			mapRequest.put("decryptChannel", decryptChannel);
			mapRequest.put("unDecryptChannel", unDecryptChannel);
			mapRequest.put("androidVersion", androidVersion);
			mapRequest.put("manufacturer", manufacturer);
			mapRequest.put("phoneModel", phoneModel);
			mapRequest.put("oldChannel", oldChannel);

			mapRequest.put("channel", channel);
			mapRequest.put("udid", udid);
			mapRequest.put("packageName", packageName);
			mapRequest.put("sdkVersion", baseInfo.sdkVersion);
			mapRequest.put("ua", ua);

			HttpResultData stateInfo = new HttpResultData();
			String data = BHttpUtil.getInstance().post("https://api.sdkhost.example/api/game/projectMsg", null);


			JSONObject jresult = new JSONObject(data);
			stateInfo.state = jresult.optJSONObject("state");
			stateInfo.data = jresult.optJSONObject("data");
			Log.i("gameSDK:", "dataDecrypt" + " agreementTipsState =" + data);

			Log.i("gameSDK:", "agreementTipsState:" + data);
			// A missing state object or code throws and falls through to the catch, which also
			// yields 0.
			int resultCode = jresult.optJSONObject("state").getInt("code");
			if (resultCode == 1 && stateInfo.data != null) {
				return stateInfo.data.optInt("projcet_msg_state");
			} else {
				return 0;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return 0;
	}
}
