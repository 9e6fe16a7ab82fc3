/*
 * Deprecated setup copying InitParams into ZCacheGlobals: env and locale first, then a
 * ZCacheConfig when needed, and finally initWith with context, app key and version.
 */
package com.taobao.zcache;

@Deprecated
public class ZCacheSetup {

    public static void init(InitParams initParams) {
        ZCacheGlobals.setEnv(InitParams.parseEnv(initParams.env));
        ZCacheGlobals.setLocale(initParams.locale);

        // setConfig runs only when a release prefix is non-null or the interval is positive.
        if (initParams.configPrefixRelease != null || initParams.zipPrefixRelease != null ||
            initParams.configUpdateInterval > 0) {
            ZCacheConfig config = new ZCacheConfig();
            config.configPrefixRelease = initParams.configPrefixRelease;
            config.zipPrefixRelease = initParams.zipPrefixRelease;
            config.configUpdateInterval = initParams.configUpdateInterval;
            ZCacheGlobals.setConfig(config);
        }

        ZCacheGlobals.initWith(initParams.context, initParams.appKey, initParams.appVersion);
    }

    public static void reset() {
    }

    public static void initDefault() {
        // Passes null for context, app key and version.
        ZCacheGlobals.initWith(null, null, null);
    }
}
