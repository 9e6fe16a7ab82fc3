/*
 * Receives the result map of an AuthPluginCore call, on either success or failure.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import java.util.Map;

public interface AuthResultCallback {
    public void onSuccess(Map<String, Object> data);
    public void onFailure(Map<String, Object> data);
}
