/*
 * Adapts the per-permission result map of a permission request into a single AuthResultHandler
 * call for one AuthType, as requestAuth uses it.
 */
package com.alibaba.wireless.aliprivacy;

import java.util.Map;

final class PermissionCallback implements AuthListener {

    final AuthResultHandler handler;
    final AuthType authType;

    PermissionCallback(AuthResultHandler handler, AuthType authType) {
        this.handler = handler;
        this.authType = authType;
    }

    @Override
    public void onPermissionResult(int resultCode, Map<String, AuthStatus> result) {
        // With a null handler the result is dropped.
        if (handler == null) {
            return;
        }
        if (result != null && !result.isEmpty()) {
            //取result的第一个值
            Map.Entry<String, AuthStatus> e = result.entrySet().iterator().next();
            // Only the first entry's status is forwarded, with the request's resultCode;
            // requestAuth asks for a single permission.
            if (e != null) {
                final AuthStatus authStatus = e.getValue();
                handler.onAuthResult(resultCode, authType, authStatus);
            }
        } else {
            // A null or empty map is reported as code 0 with UNKNOWN, matching requestAuth's path
            // for no declared permission.
            AuthLog.error("requestAuth", "failed for empty valid permission.");
            handler.onAuthResult(0,
                authType, AuthStatus.UNKNOWN);
        }
    }

}
