package com.taobao.tlog.adapter;

import android.app.Application;

import com.taobao.orange.OrangeConfig;
import com.taobao.orange.y;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;

/**
 * Lets the remote config switch the log level: the "tlog_level" key of the "remote_debuger_android"
 * namespace (a LogLevel name) is applied at start and on every update.
 */
public class TLogConfigSwitchReceiver {
    private static final String NAMESPACE = "remote_debuger_android";

    public static void init(Application application) {
        apply();
        OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE}, new y() {
            @Override
            public void onConfigUpdate(String namespace) {
                apply();
            }
        });
    }

    private static void apply() {
        String value = OrangeConfig.getInstance().getConfig(NAMESPACE, "tlog_level", null);
        if (value == null) {
            return;
        }
        for (LogLevel level : LogLevel.values()) {
            if (level.name().equalsIgnoreCase(value)) {
                TLogInitializer.getInstance().setLogLevel(level);
                return;
            }
        }
    }
}
