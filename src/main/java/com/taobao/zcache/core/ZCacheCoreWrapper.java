/*
 * Forwards each IZCacheCore call to a native method of the zcachecore library. The constructor
 * tries to load the library once and records the outcome in soLoaded. Every public method checks
 * that flag: without the library, resource requests get an error response, invokeDev reports
 * failure, and the other commands do nothing. Only when loading succeeds does the constructor
 * register a NetworkStatusListener, which holds this wrapper, with NetworkMonitor.
 */
package com.taobao.zcache.core;

import android.content.Context;

import com.taobao.zcache.Environment;
import com.taobao.zcache.Error;
import com.taobao.zcache.ResourceRequest;
import com.taobao.zcache.ResourceResponse;
import com.taobao.zcache.ResourceResponseCallback;
import com.taobao.zcache.log.Logger;

import java.util.List;
import java.util.Map;

/**
 * Java side of the native cache core. The core library is loaded once; while it is missing every
 * request is answered with an error and commands are dropped.
 */
class ZCacheCoreWrapper implements IZCacheCore {
    private static final String LIB_NAME = "zcachecore";

    private final Context context;
    /**
     * Written only in the constructor and never changed afterwards.
     */
    private boolean soLoaded;

    ZCacheCoreWrapper(Context context) {
        // Prefers the application context, so the wrapper does not keep a shorter-lived context
        // alive. It falls back to the given one when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            // A missing or incompatible library throws UnsatisfiedLinkError, which is an Error
            // rather than an Exception. Catching Throwable is what keeps construction from
            // failing.
            System.loadLibrary(LIB_NAME);
            soLoaded = true;
        } catch (Throwable e) {
            soLoaded = false;
            // The log entry uses the same code 102 that notLoaded() returns to callers.
            Logger.error("ZCache/Setup", "{\"event\":\"loadLibrary\",\"errorCode\":\"102\",\"errorMsg\":\"" + e.getLocalizedMessage() + "\"}");
        }
        // Network changes are only forwarded to native code, so without the library there is
        // nothing to tell.
        if (soLoaded) {
            NetworkMonitor.registerListener(new NetworkStatusListener(this));
        }
    }

    boolean isSoLoaded() {
        return soLoaded;
    }

    void setNetworkStatus(int networkType) {
        if (soLoaded) {
            setNetworkStatusNative(networkType);
        }
    }

    private static Error notLoaded() {
        return new Error(102, "ZCache core library is not loaded");
    }

    @Override
    public ResourceResponse getResource(ResourceRequest request) {
        // A null request or null url gets the same code-102 error response as a missing library,
        // instead of reaching native code.
        if (!soLoaded || request == null || request.getUrl() == null) {
            return new ResourceResponse(notLoaded());
        }
        return getResourceNative(request.getUrl(), request.getHeader());
    }

    @Override
    public void getResource(ResourceRequest request, ResourceResponseCallback callback) {
        // Synchronous: the callback runs on the caller's thread before this method returns. A null
        // callback simply discards the response.
        ResourceResponse response = getResource(request);
        if (callback != null) {
            callback.finish(response);
        }
    }

    @Override
    public void prefetch(List<String> urls) {
        // Empty or null lists are skipped. toArray(new String[0]) returns a String[] sized to the
        // list, for example three urls give a String[3].
        if (soLoaded && urls != null && !urls.isEmpty()) {
            prefetchNative(urls.toArray(new String[0]));
        }
    }

    @Override
    public void installPreload(String url) {
        if (soLoaded && url != null) {
            installPreloadNative(url);
        }
    }

    @Override
    public void setEnv(Environment env) {
        if (soLoaded && env != null) {
            // The ordinal is passed, so the declaration order of Environment matters: Release is
            // 0, PreRelease 1 and Daily 2. Reordering the enum changes what the native side
            // receives.
            setEnvNative(env.ordinal());
        }
    }

    @Override
    public void setLocale(String locale) {
        // Unlike env, a null locale is passed through to native code.
        if (soLoaded) {
            setLocaleNative(locale);
        }
    }

    @Override
    public void setup(String appKey, String appVersion) {
        if (soLoaded) {
            // The native side is given the app's internal files directory as its root path, so
            // setup needs a context that can resolve that directory.
            setupNative(context.getFilesDir().getAbsolutePath(), appKey, appVersion);
        }
    }

    @Override
    public void refreshConfig() {
        if (soLoaded) {
            refreshConfigNative();
        }
    }

    @Override
    public void invokeDev(String action, String params, DevCallback callback) {
        if (!soLoaded) {
            // callback must be non-null here. Unlike the async getResource, this method never
            // checks it.
            callback.finish(false, notLoaded().getMessage());
            return;
        }
        String result = invokeDevNative(action, params);
        if (result == null) {
            // The core gave no answer for this command (the stand-in library runs none).
            callback.finish(false, "ZCache core gave no answer to " + action);
            return;
        }
        callback.finish(true, result);
    }

    /**
     * Package-private so that other classes in this package can call it. It takes the same
     * arguments as DownloadCallback.onFinished, plus a request id.
     */
    native void onSendRequestFinishedNative(long requestId, int code, Map<String, String> headers, Error error, String content);

    private native void setNetworkStatusNative(int networkType);

    private native ResourceResponse getResourceNative(String url, Map<String, String> header);

    private native void prefetchNative(String[] urls);

    private native void installPreloadNative(String url);

    private native void setEnvNative(int env);

    private native void setLocaleNative(String locale);

    private native void setupNative(String rootPath, String appKey, String appVersion);

    private native void refreshConfigNative();

    private native String invokeDevNative(String action, String params);
}
