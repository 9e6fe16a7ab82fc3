// Stand-in for outside code: the sign-in SDK's switches, written from its callers. Read from the config service.
package com.taobao.login4android.utils;

import com.taobao.orange.OrangeConfig;

public final class LoginSwitch {
    /** The config namespace that holds the sign-in switches. */
    static final String NAMESPACE = "login4android";

    private LoginSwitch() {
    }

    public static String getConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(NAMESPACE, key, defaultValue);
    }

    public static boolean getSwitch(String key, String defaultValue) {
        return Boolean.parseBoolean(getConfig(key, defaultValue));
    }
}
