package com.alibaba.aliweex;

import java.util.Map;

/** Where the weex container reads its remote switches. */
public interface IConfigAdapter {
    Map<String, String> getConfigs(String group);

    String getConfig(String group, String key, String defaultValue);

    boolean checkMode(String modeSwitch);
}
