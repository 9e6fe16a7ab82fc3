/*
 * Weex module exposed to JS under the name privacyManager, offering openAuthSettings, requestAuth
 * and requestAuthStatus. Each JS method hands the JSON parameter string and the Weex instance's
 * context to this module's AuthPluginCore. It wraps the JS success and failure callbacks in an
 * adapter that passes the result map through unchanged.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.alibaba.wireless.aliprivacy.d_2;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.concurrent.atomic.AtomicBoolean;

public class ApWeexModule extends WXModule {

    public final static String RET_SUCCESS = "WX_SUCCESS";
    public final static String RET_PARAM_ERR = "WX_PARAM_ERR";
    public final static String RET_FAILED = "WX_FAILED";

    /**
     * Shared by all module instances; set only after registerModule succeeds, so a WXException
     * leaves it false and a later registerSelf call tries again.
     */
    private static AtomicBoolean hasRegistered = new AtomicBoolean(false);

    /**
     * WX_PARAM_ERR is the ret for bad or unsupported input, and WX_FAILED is the ret when
     * AuthPromptResultListener gets a result code other than 3.
     */
    private AuthPluginCore pluginCore = new AuthPluginCore(RET_SUCCESS, RET_PARAM_ERR, RET_FAILED);

    public static synchronized void registerSelf() {
        if (hasRegistered.get()) {
            d_2.d("ApWeexModule", "already registered");
            return;
        }
        try {
            WXSDKEngine.registerModule("privacyManager", ApWeexModule.class);
            hasRegistered.set(true);
            d_2.d("ApWeexModule", "registered");
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void openAuthSettings(String param, final JSCallback successCallback, final JSCallback failureCallback) {
        pluginCore.openAuthSettings(mWXSDKInstance.getContext(), param, new WeexOpenSettingsCallback(this, successCallback, failureCallback));
    }

    @JSMethod
    public void requestAuth(String param, JSCallback successCallback, JSCallback failureCallback) {
        pluginCore.requestAuth(mWXSDKInstance.getContext(), param, new WeexRequestAuthCallback(this, successCallback, failureCallback));
    }

    @JSMethod
    public void requestAuthStatus(String param, JSCallback successCallback, JSCallback failureCallback) {
        pluginCore.requestAuthStatus(mWXSDKInstance.getContext(), param, new WeexAuthStatusCallback(this, successCallback, failureCallback));
    }
}
