/*
 * WindVane bridge plugin registered under the name WVPrivacyManager. execute sends the
 * requestAuthStatus, openAuthSettings and requestAuth actions to this plugin's AuthPluginCore
 * using mContext. Each result map comes back through a WindVane callback class, which converts it
 * with toWindVaneResult before handing it to the h context.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.a_2;
import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.u;
import android.taobao.windvane.jsbridge.v;

import com.alibaba.wireless.aliprivacy.d_2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WindVaneAuthPlugin extends a_2 {

    /**
     * Shared by all plugin instances; set only after u.a returns, so a failure there leaves it
     * false and a later registerSelf call tries again.
     */
    private static AtomicBoolean hasRegistered = new AtomicBoolean(false);
    private AuthPluginCore pluginCore = new AuthPluginCore("HY_SUCCESS", "HY_PARAM_ERR", "HY_FAILED");

    private void handleRequestAuthStatus(String param, h callbackContext) {
        pluginCore.requestAuthStatus(mContext, param, new WindVaneAuthStatusCallback(this, callbackContext));
    }

    private void handleOpenAuthSettings(String param, h callbackContext) {
        pluginCore.openAuthSettings(mContext, param, new WindVaneOpenSettingsCallback(this, callbackContext));
    }

    private void handleRequestAuth(String param, h callbackContext) {
        pluginCore.requestAuth(mContext, param, new WindVaneRequestAuthCallback(this, callbackContext));
    }

    /**
     * Builds the result from data's ret value and copies every other entry with e; with null data
     * or no ret it returns v.ns. Example: {ret=HY_SUCCESS, message=..., camera=1} gives new
     * v("HY_SUCCESS") with message and camera added.
     */
    final v toWindVaneResult(Map<String, Object> data) {
        v result = v.ns;
        if (data != null && data.get("ret") != null) {
            String ret = (String) data.get("ret");
            result = new v(ret);
            Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                if (!"ret".equals(entry.getKey())) {
                    result.e(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    public static synchronized void registerSelf() {
        if (hasRegistered.get()) {
            d_2.d("ApWindVanePlugin", "already registered");
            return;
        }
        try {
            u.a("WVPrivacyManager", WindVaneAuthPlugin.class);
            hasRegistered.set(true);
            d_2.d("ApWindVanePlugin", "registered");
        } catch (Throwable throwable) {
            d_2.e("ApWindVanePlugin", "register failed: " + throwable);
        }
    }

    @Override
    protected boolean execute(String action, String param, h callbackContext) {
        if ("requestAuthStatus".equals(action)) {
            handleRequestAuthStatus(param, callbackContext);
            return true;
        } else if ("openAuthSettings".equals(action)) {
            handleOpenAuthSettings(param, callbackContext);
            return true;
        } else if ("requestAuth".equals(action)) {
            handleRequestAuth(param, callbackContext);
            return true;
        }
        return false;
    }
}
