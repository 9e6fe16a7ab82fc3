/*
 * Public fields for the deprecated setup entry point, plus a helper that maps its env string to an
 * Environment.
 */
package com.taobao.zcache;

import android.content.Context;

/**
 * Parameters of the deprecated {@link ZCacheSetup#init(InitParams)}.
 */
@Deprecated
public class InitParams {
    public Context context;
    public String appKey;
    public String appVersion;
    /** "release" (default), "prepare"/"pre" or "daily"/"test". */
    public String env;
    public String locale;
    public String configPrefixRelease;
    public String zipPrefixRelease;
    public int configUpdateInterval;

    /**
     * Matching ignores case and also accepts "prerelease". Null or any unknown value falls back to
     * Release. For example, "PRE" gives PreRelease, "Test" gives Daily and "staging" gives
     * Release.
     */
    public static Environment parseEnv(String env) {
        if (env == null) {
            return Environment.Release;
        }
        switch (env.toLowerCase()) {
            case "prepare":
            case "pre":
            case "prerelease":
                return Environment.PreRelease;
            case "daily":
            case "test":
                return Environment.Daily;
            default:
                return Environment.Release;
        }
    }
}
