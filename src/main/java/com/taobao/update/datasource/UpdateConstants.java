package com.taobao.update.datasource;

/** Where an update notice came from (the "from" of a result), and the keys of the update settings. */
public final class UpdateConstants {
    private UpdateConstants() {
    }

    public static final String TYPE_AUTO = "auto";
    public static final String TYPE_POPUP = "popup";
    public static final String TYPE_INSTANT = "instant";
    public static final String TYPE_BUNDLE = "bundle";
    public static final String TYPE_TEST = "test";
    public static final String TYPE_MANUAL = "manual";

    /** Settings group of the update check. */
    public static final String CONFIG_GROUP = "client_update";
    /** Hours between two update checks. */
    public static final String CONFIG_UPDATE_INTERVAL = "update_interval_hours";
}
