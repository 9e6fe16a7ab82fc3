/*
 * Finishes a requestAuth call. With result code 3 it reports success, mapping the requested type
 * to its result code; any other code reports dialogFailRet.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;
import com.alibaba.wireless.aliprivacy.e_2;
import com.alibaba.wireless.aliprivacyext.AuthUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统权限请求监听
 */
class AuthPromptResultListener implements e_2 {

    final AuthPluginCore core;
    final String type;
    final AuthResultCallback callback;

    AuthPromptResultListener(AuthPluginCore core, String type, AuthResultCallback callback) {
        this.core = core;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void a(int resultCode, AuthType authType, AuthStatus authStatus) {
        // Example: type "camera" with GRANTED gives {camera=1, message, ret=successRet}.
        if (resultCode == 3) {
            Map<String, Object> data = new HashMap<>(1);
            data.put(type, AuthUtils.toResultCode(authStatus));
            core.notifySuccess(callback, core.successRet, "调用成功", data);
        } else {
            core.notifyFailure(callback, core.dialogFailRet, "无法弹出申请授权对话框", null);
        }
    }
}
