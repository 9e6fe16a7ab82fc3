/*
 * Bridge logic shared by the Weex and WindVane plugins. It parses a JSON parameter string, maps
 * API names through AuthUtils, calls PrivacyExtEntry and reports through an AuthResultCallback.
 * Every result map holds the call's data plus "message" and "ret", where ret is one of the three
 * codes given at construction. openAuthSettings and requestAuth hand listener objects to
 * PrivacyExtEntry, and those listeners finish the call through notifySuccess, notifyFailure or
 * openSettingsDirect. requestAuthStatus reports before it returns.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacyext.AuthUtils;
import com.alibaba.wireless.aliprivacyext.PrivacyExtEntry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthPluginCore {

    /**
     * A null or malformed string both give null, so each caller reports a single parameter-error
     * failure for either case.
     */
    private JSONObject parseJson(String param) {
        if (param == null) {
            return null;
        }
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * successRet goes into ret on success, failRet on bad input or an unsupported type, and
     * dialogFailRet when AuthPromptResultListener gets a code other than 3.
     */
    public final String successRet;
    public final String failRet;
    public final String dialogFailRet;

    public AuthPluginCore(String successRet, String failRet, String dialogFailRet) {
        this.successRet = successRet;
        this.failRet = failRet;
        this.dialogFailRet = dialogFailRet;
    }

    public void openAuthSettings(Context context, String param, AuthResultCallback resultCallback) {
        JSONObject jsonObject = parseJson(param);
        if (jsonObject == null) {
            notifyFailure(resultCallback, failRet, "参数异常", null);
            return;
        }

        String apiType = jsonObject.optString("type");
        // Defaults to false, so the permission request path is taken unless the caller opts out;
        // AuthRequestListener then decides whether to fall back to settings.
        boolean disableRequestAuth = jsonObject.optBoolean("disableRequestAuth", false);
        if (!disableRequestAuth) {
            //1. 优先尝试申请系统权限
            try {
                PrivacyExtEntry.getInstance().requestAuthListener(context, AuthUtils.parseAuthType(apiType), new AuthRequestListener(this, context, resultCallback, apiType));
            } catch (ApException e) {
                notifyFailure(resultCallback, failRet, "不支持的类型", null);
            }
        } else {
            //2. 直接跳转Settings
            openSettingsDirect(context, resultCallback, apiType);
        }
    }

    /**
     * Expects a "types" array and fails if it is missing or empty. For example,
     * ["camera","location"] with camera GRANTED and location UNKNOWN gives camera=1 and
     * location=-1, plus message and ret. A single unsupported name fails the whole call and
     * returns no partial data. The context is cast to Activity, so it must be one.
     */
    public void requestAuthStatus(Context context, String param, AuthResultCallback resultCallback) {
        JSONObject jsonObject = parseJson(param);
        if (jsonObject == null) {
            notifyFailure(resultCallback, failRet, "参数异常", null);
            return;
        }

        JSONArray apiTypes = jsonObject.optJSONArray("types");
        if (apiTypes == null || apiTypes.length() <= 0) {
            notifyFailure(resultCallback, failRet, "参数异常", null);
            return;
        }

        try {
            Map<String, Object> resultData = new HashMap<>(2);
            for (int i = 0; i < apiTypes.length(); i++) {
                String apiType = apiTypes.optString(i);
                AuthType authType = AuthUtils.parseAuthType(apiType);
                AuthStatus status = PrivacyExtEntry.getInstance().getAuthStatus((Activity) context, authType);

                resultData.put(apiType, AuthUtils.toResultCode(status));
            }

            notifySuccess(resultCallback, successRet, "调用成功", resultData);
        } catch (ApException e) {
            notifyFailure(resultCallback, failRet, "不支持的类型", null);
        }
    }

    /**
     * Never falls back to settings; AuthPromptResultListener alone reports the outcome.
     */
    public void requestAuth(Context context, String param, AuthResultCallback resultCallback) {
        JSONObject jsonObject = parseJson(param);
        if (jsonObject == null) {
            notifyFailure(resultCallback, failRet, "参数异常", null);
            return;
        }
        String apiType = jsonObject.optString("type");

        try {
            PrivacyExtEntry.getInstance()
                    .requestAuthListener(context, AuthUtils.parseAuthType(apiType), new AuthPromptResultListener(this, apiType, resultCallback));
        } catch (ApException e) {
            notifyFailure(resultCallback, failRet, "不支持的类型", null);
        }
    }

    /**
     * Package-private so AuthRequestListener can fall back to it. An unsupported type reports the
     * ApException's own message here instead of the fixed text.
     */
    void openSettingsDirect(Context context, AuthResultCallback resultCallback, String apiType) {
        try {
            PrivacyExtEntry.getInstance().requestAuthCallback(context, AuthUtils.parseAuthType(apiType), new SettingsIntentListener(this, resultCallback));
        } catch (ApException e) {
            notifyFailure(resultCallback, failRet, e.getMessage(), null);
        }
    }

    /**
     * Copies data first and then writes message and ret, so these two replace any keys of the same
     * name in data. Empty strings are left out, and a null callback drops the result.
     */
    final void notifySuccess(AuthResultCallback callback, String ret, String message, Map<String, Object> data) {
        Map<String, Object> resultData = new HashMap<>(2);
        if (data != null) {
            resultData.putAll(data);
        }
        if (!TextUtils.isEmpty(message)) {
            resultData.put("message", message);
        }
        if (!TextUtils.isEmpty(ret)) {
            resultData.put("ret", ret);
        }
        if (callback != null) {
            callback.onSuccess(resultData);
        }
    }

    /**
     * Builds the map the same way as notifySuccess but delivers it through onFailure.
     */
    final void notifyFailure(AuthResultCallback callback, String ret, String message, Map<String, Object> data) {
        Map<String, Object> resultData = new HashMap<>(2);
        if (data != null) {
            resultData.putAll(data);
        }
        if (!TextUtils.isEmpty(message)) {
            resultData.put("message", message);
        }
        if (!TextUtils.isEmpty(ret)) {
            resultData.put("ret", ret);
        }
        if (callback != null) {
            callback.onFailure(resultData);
        }
    }
}
