package com.taobao.zcache;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.zcache.core.IZCacheCore;
import com.taobao.zcache.core.ZCacheManager;
import com.taobao.zcache.plugin.DevInvokePlugin;
import com.taobao.zcache.plugin.PrefetchPlugin;

/**
 * Entry point of the cache: keeps the settings made before the core exists and hands them to it
 * once {@link #initWith} has started it on its own thread; {@link #initWith} also registers the
 * cache's web container plugins.
 */
public class ZCacheGlobals {
    private static Context context;
    private static Environment env = Environment.Release;
    private static String locale;
    private static ZCacheConfig config;
    private static String appKey;
    private static String appVersion;
    private static boolean initStarted;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void setEnv(Environment environment) {
        env = environment;
        IZCacheCore core = ZCacheManager.getCore();
        if (core != null) {
            core.setEnv(environment);
        }
    }

    public static void setLocale(String value) {
        locale = value;
        IZCacheCore core = ZCacheManager.getCore();
        if (core != null) {
            core.setLocale(value);
        }
    }

    public static void setConfig(ZCacheConfig value) {
        config = value;
    }

    public static ZCacheConfig getConfig() {
        return config;
    }

    /**
     * Keeps the app's key and version and starts the core on a background thread, once.
     */
    public static synchronized void initWith(Context ctx, String key, String version) {
        setContext(ctx);
        if (key != null) {
            appKey = key;
        }
        if (version != null) {
            appVersion = version;
        }
        if (initStarted || context == null) {
            return;
        }
        initStarted = true;
        // The pages reach the cache through these two web container plugins.
        WVPluginManager.registerPlugin("ZCache", PrefetchPlugin.class);
        WVPluginManager.registerPlugin("ZCacheDev", DevInvokePlugin.class);
        new InitThread("ZCache.init").start();
    }

    static void initCore() {
        ZCacheManager.setContext(context);
        IZCacheCore core = ZCacheManager.getCore();
        if (core == null) {
            return;
        }
        core.setEnv(env);
        if (locale != null) {
            core.setLocale(locale);
        }
        core.setup(appKey, appVersion);
    }

    public static void refreshConfig() {
        IZCacheCore core = ZCacheManager.getCore();
        if (core != null) {
            core.refreshConfig();
        }
    }

    /**
     * @return null while the core is not running.
     */
    public static ResourceResponse getResource(ResourceRequest request) {
        IZCacheCore core = ZCacheManager.getCore();
        return core == null ? null : core.getResource(request);
    }

    public static void installPreload(String url) {
        IZCacheCore core = ZCacheManager.getCore();
        if (core != null) {
            core.installPreload(url);
        }
    }
}
