/*
 * Holds one entry's fields as parsed by fastjson. Each JSONField annotation maps a snake_case JSON
 * key such as action_url onto its camelCase field. Keep stops shrinking tools from renaming or
 * removing the class, so reflection-based parsing can still find its fields and accessors.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.entrys;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import kotlin.Metadata;

@Metadata
@Keep
public class EntryData {
    /**
     * Every field starts as an empty string, so a key absent from the JSON leaves "" rather than
     * null; the setters store whatever they are given, null included.
     */
    @JSONField(name = "action_url")
    private String actionUrl = "";
    @JSONField(name = "icon")
    private String icon = "";
    @JSONField(name = "name")
    private String name = "";
    @JSONField(name = "new_flag")
    private String newFlag = "";
    @JSONField(name = "type")
    private String type = "";

    public final String getActionUrl() {
        return this.actionUrl;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNewFlag() {
        return this.newFlag;
    }

    public final String getType() {
        return this.type;
    }

    public final void setActionUrl(String str) {
        this.actionUrl = str;
    }

    public final void setIcon(String str) {
        this.icon = str;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setNewFlag(String str) {
        this.newFlag = str;
    }

    public final void setType(String str) {
        this.type = str;
    }
}
