/*
 * Registers the Weex module and the WindVane plugin. Each registration catches any Throwable and
 * passes an error to d_2.e, so one bridge failing does not stop the other or the caller.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import com.alibaba.wireless.aliprivacy.d_2;

public class PluginRegistrar {
    public static void registerAll() {
        registerWeex();
        registerWindVane();
    }

    public static void registerWeex() {
        try {
            ApWeexModule.registerSelf();
        } catch (Throwable throwable) {
            d_2.e("ApPluginManager", "register weex plugin failed");
        }
    }

    public static void registerWindVane() {
        try {
            WindVaneAuthPlugin.registerSelf();
        } catch (Throwable throwable) {
            d_2.e("ApPluginManager", "register WindWane plugin failed");
        }
    }
}
