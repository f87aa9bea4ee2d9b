/*
 * Each account call builds its fields and sends them one of two ways. JSON-bodied calls go through
 * postService, which signs them and sends with HttpConnectionUtil. Flat maps go through post,
 * which uses BHttpUtil. Both routes end in parse, so every method returns an HttpResultData and
 * none of them throws on a network failure. Session values such as uid, sid, appid and channel
 * come from the shared BaseInfo, so ControlCenter.init, and login for the uid and sid, must have
 * run first.
 */
package com.selvaren.inner.net;

import android.text.TextUtils;

import com.selvaren.inner.base.BaseInfo;
import com.selvaren.inner.log.LogUtil;
import com.selvaren.inner.platform.ControlCenter;
import com.selvaren.inner.utils.BHttpUtil;
import com.selvaren.inner.utils.CommonFunctionUtils;
import com.selvaren.inner.utils.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号接口的请求：字段以表单提交，返回的 state 与 data 放入 HttpResultData（data 只在 code 为1时取，否则为 {}）。
 * service 形式的接口（如 sdk.user.login）提交 service、appid、androidId、data(JSON) 与 sign：
 * sign 是 service、appid、按键名排序的 data 字段与 appkey 拼接后的 MD5。密码以 MD5 提交。
 */
public class HttpUtility {

    /**
     * 账号密码登录
     */
    public HttpResultData accountLogin(String userName, String password, String service, String url,
                                       String mobile, String code, String checkCode) throws Exception {
        // Reads channel, udid and sdkVersion from BaseInfo, which ControlCenter.init fills. With
        // org.json, put with a null value removes the key, so a null mobile, code or checkCode is
        // simply left out of data.
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        JSONObject data = new JSONObject();
        data.put("username", userName);
        data.put("passwd", MD5.getMD5String(password));
        data.put("mobile", mobile);
        data.put("code", code);
        data.put("checkcode", checkCode);
        data.put("channel", baseInfo.gChannnel);
        data.put("udid", baseInfo.UUID);
        data.put("sdkVersion", baseInfo.sdkVersion);
        return postService(url, service, data);
    }

    /**
     * 获取短信验证码，codeType 为 login、bindmobile、findpwd 等
     */
    public HttpResultData getAuthCode(String userName, String mobile, String codeType) {
        Map<String, String> request = new HashMap<>();
        request.put("username", userName);
        request.put("mobile", mobile);
        request.put("codetype", codeType);
        return post("https://api.sdkhost.example/api/user/sendcode", request);
    }

    /**
     * 用验证码校验手机号（绑定手机、聊天校验），提交到调用方给出的地址
     */
    public HttpResultData bindMobile(String url, String userName, String mobile, String code, String codeType) {
        Map<String, String> request = new HashMap<>();
        request.put("username", userName);
        request.put("mobile", mobile);
        request.put("code", code);
        request.put("codetype", codeType);
        // Uses the current session's uid and sid, which are empty strings before login or after
        // logout.
        request.put("uid", ControlCenter.getInstance().getBaseInfo().gUid);
        request.put("sid", ControlCenter.getInstance().getBaseInfo().gSessionId);
        return post(url, request);
    }

    /**
     * 修改密码（旧密码校验）；uid、sid 为空时用当前会话的
     */
    public HttpResultData resetPwd(String userName, String newPwd, String oldPwd, String mobile, String code,
                                   String service, String url, String uid, String sid, String checkCode) throws Exception {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        JSONObject data = new JSONObject();
        data.put("username", userName);
        data.put("passwd", MD5.getMD5String(newPwd));
        data.put("oldpasswd", MD5.getMD5String(oldPwd));
        data.put("mobile", mobile);
        data.put("code", code);
        // TextUtils.isEmpty covers both null and "", so either one falls back to the logged-in
        // session's uid.
        data.put("uid", TextUtils.isEmpty(uid) ? baseInfo.gUid : uid);
        data.put("sid", TextUtils.isEmpty(sid) ? baseInfo.gSessionId : sid);
        data.put("checkcode", checkCode);
        return postService(url, service, data);
    }

    /**
     * 用手机验证码重置密码；uid、sid 为空时用当前会话的
     */
    public HttpResultData resetPwdByPhone(String mobile, String newPwd, String code, String service,
                                         String userName, String url, String uid, String sid) throws Exception {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        data.put("passwd", MD5.getMD5String(newPwd));
        data.put("code", code);
        data.put("username", userName);
        data.put("uid", TextUtils.isEmpty(uid) ? baseInfo.gUid : uid);
        data.put("sid", TextUtils.isEmpty(sid) ? baseInfo.gSessionId : sid);
        return postService(url, service, data);
    }

    /**
     * 忘记密码：账号、绑定的手机号与验证码，设置新密码
     */
    public HttpResultData findPwdByPhone(String userName, String mobile, String newPwd, String code) {
        Map<String, String> request = new HashMap<>();
        request.put("username", userName);
        request.put("mobile", mobile);
        // The new password is sent as its MD5 hash, like the passwd field in the service-style
        // calls.
        request.put("passwd", MD5.getMD5String(newPwd));
        request.put("code", code);
        return post("https://api.sdkhost.example/api/user/findpwd", request);
    }

    protected HttpResultData postService(String url, String service, JSONObject data) {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        Map<String, String> request = new HashMap<>();
        request.put("service", service);
        request.put("appid", baseInfo.gAppId);
        request.put("androidId", baseInfo.androidId);
        request.put("data", data.toString());
        // The sign is computed from the same data object whose toString is sent just above. Any
        // later change to data would make the two disagree.
        request.put("sign", CommonFunctionUtils.getSignString(service, baseInfo.gAppId, baseInfo.gAppKey, data));
        return parse(HttpConnectionUtil.getHttp().postRequset(url, request));
    }

    protected HttpResultData post(String url, Map<String, String> request) {
        return parse(BHttpUtil.getInstance().post(url, request));
    }

    /**
     * Returns an object even when the response cannot be parsed. In that case the exception is
     * logged and both state and data stay null, so callers must check state for null before
     * reading code.
     */
    protected HttpResultData parse(String result) {
        HttpResultData stateInfo = new HttpResultData();
        try {
            JSONObject jresult = new JSONObject(result);
            stateInfo.state = jresult.optJSONObject("state");
            // data is kept only when state.code is 1 and data is an object. For example,
            // {"state":{"code":0,"msg":"x"},"data":{"a":1}} gives data {} with the server's msg
            // still in state.
            if (stateInfo.state != null && stateInfo.state.optInt("code") == 1
                    && jresult.optJSONObject("data") != null) {
                stateInfo.data = jresult.optJSONObject("data");
            } else {
                stateInfo.data = new JSONObject();
            }
        } catch (Exception e) {
            LogUtil.e("parse result: " + e);
        }
        return stateInfo;
    }
}
