/*
 * Plain data for one settings row. SettingsView shows description only when type is 0, and it
 * passes key to the listener when the row is clicked.
 */
package com.taobao.tixel.magicwand.business.settings;

class SettingItem {

    public int type;
    public String key;
    public String title;
    public String description;

    public SettingItem(int type, String key, String title, String description) {
        this.type = type;
        this.key = key;
        this.title = title;
        this.description = description;
    }
}
