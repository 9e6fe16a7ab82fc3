/*
 * Turns a config name into a parsed AppResConfig by looking up package info in the local global
 * config, reading the cached local config text for that package and parsing that text. A null
 * result means no package info was found for the name, or the cache string or the config text was
 * empty.
 */
package com.alibaba.aliweex.hc.cache;

import android.taobao.windvane.packageapp.zipapp.data.AppResConfig;
import android.text.TextUtils;

import com.alibaba.aliweex.plugin.WorkFlow;

class AppResConfigLoader implements WorkFlow.Action<String, AppResConfig> {
    /**
     * 根据配置名从本地包中读取资源配置
     */
    final PackageStore host;

    AppResConfigLoader(PackageStore host) {
        this.host = host;
    }

    public AppResConfig call (String configName) {
        return loadAppResConfig(configName);
    }

    /**
     * Each lookup guards the next, so any missing or empty step falls through to the final null,
     * and callers must be ready for a null config.
     */
    public AppResConfig loadAppResConfig (String configName) {
        android.taobao.windvane.packageapp.zipapp.data.c globalConfig = (android.taobao.windvane.packageapp.zipapp.data.c) android.taobao.windvane.packageapp.zipapp.ConfigManager.getLocGlobalConfig();
        android.taobao.windvane.packageapp.zipapp.data.b packageInfo = globalConfig.bd(configName);
        if (packageInfo != null) {
            String zipCache = android.taobao.windvane.packageapp.ZipAppFileManager.ex().a(packageInfo, android.taobao.windvane.packageapp.zipapp.utils.b.rG, false);
            if (!TextUtils.isEmpty(zipCache)) {
                String localConfig = android.taobao.windvane.packageapp.ZipAppFileManager.ex().bc(zipCache);
                if (!TextUtils.isEmpty(localConfig)) {
                    return android.taobao.windvane.packageapp.zipapp.utils.c.parseAppResConfig(localConfig, true);
                }
            }
        }
        return null;
    }

}
