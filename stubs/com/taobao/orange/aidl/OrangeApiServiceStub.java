// Stand-in for outside code: remote config service interface (AIDL), written from its callers.
package com.taobao.orange.aidl;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

/** Answers config reads from the config store of this process. */
public class OrangeApiServiceStub extends IOrangeApiService.Stub {
    public OrangeApiServiceStub(Context context) {
    }

    @Override
    public String getConfig(String namespace, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
    }

    @Override
    public Map<String, String> getConfigs(String namespace) {
        return OrangeConfig.getInstance().getConfigs(namespace);
    }
}
