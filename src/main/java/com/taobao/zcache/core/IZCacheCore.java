/*
 * Operations the cache core offers. ZCacheGlobals pushes env and locale to it and calls setup.
 * Requests come in either synchronously or through a ResourceResponseCallback.
 */
package com.taobao.zcache.core;

import com.taobao.zcache.Environment;
import com.taobao.zcache.ResourceRequest;
import com.taobao.zcache.ResourceResponse;
import com.taobao.zcache.ResourceResponseCallback;

import java.util.List;

/**
 * The cache core: answers resource requests from the installed packs and takes commands.
 */
public interface IZCacheCore {
    ResourceResponse getResource(ResourceRequest request);

    void getResource(ResourceRequest request, ResourceResponseCallback callback);

    void prefetch(List<String> urls);

    void installPreload(String url);

    void setEnv(Environment env);

    void setLocale(String locale);

    void setup(String appKey, String appVersion);

    void refreshConfig();

    void invokeDev(String action, String params, DevCallback callback);

    /**
     * Receives the outcome of a developer command. In ZCacheCoreWrapper a failure still carries a
     * message in result.
     */
    interface DevCallback {
        void finish(boolean succ, String result);
    }
}
