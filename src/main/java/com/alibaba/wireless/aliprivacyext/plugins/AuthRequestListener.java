/*
 * Finishes the request step of openAuthSettings. It either reports the status or falls back to
 * openSettingsDirect, which is why it keeps the context and the type.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.content.Context;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacy.e_2;
import com.alibaba.wireless.aliprivacyext.AuthUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统权限申请监听
 */
class AuthRequestListener implements e_2 {

    final AuthPluginCore core;
    final Context context;
    final AuthResultCallback callback;
    final String type;

    AuthRequestListener(AuthPluginCore core, Context context, AuthResultCallback callback, String type) {
        this.core = core;
        this.context = context;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void a(int resultCode, AuthType authType, AuthStatus authStatus) {
        // Any code other than 3 goes to the else branch, which opens settings directly.
        if (resultCode == 3) {
            // FIRST_TIME_OR_NEVER_AGAIN also goes to settings. Any other status reports success;
            // for example, GRANTED with type camera gives action=open_settings and camera=1.
            if (authStatus == AuthStatus.FIRST_TIME_OR_NEVER_AGAIN) {
                //直接跳转Settings
                core.openSettingsDirect(context, callback, type);
            } else {
                Map<String, Object> data = new HashMap<>(1);
                data.put("action", "open_settings");
                data.put(type, AuthUtils.toResultCode(authStatus));
                core.notifySuccess(callback, core.successRet, "申请授权弹框成功", data);
            }
        } else {
            //直接跳转Settings
            core.openSettingsDirect(context, callback, type);
        }
    }
}
