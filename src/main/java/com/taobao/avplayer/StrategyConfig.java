package com.taobao.avplayer;

import com.taobao.orange.OrangeConfig;

/** The players' default config adapter: reads the app's remote (Orange) configuration. */
public class StrategyConfig implements IDWConfigAdapter {
    @Override
    public String getConfig(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }
}
