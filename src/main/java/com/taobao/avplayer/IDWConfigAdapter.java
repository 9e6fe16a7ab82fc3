package com.taobao.avplayer;

/** The host's remote configuration, read by group and key with a default. */
public interface IDWConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
