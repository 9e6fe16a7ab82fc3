/*
 * Holds the title, description, icon, item id, source and filter type fields that fastjson binds,
 * with item_id and filter_type read from snake_case keys.
 */
package com.taobao.tixel.magicwand.common.js;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class UploadNewVideoParam {
    public String title;
    public String desc;
    public String icon;
    @JSONField(name = "item_id")
    public String itemId;
    public String from;

    @JSONField(name = "filter_type")
    public int filterType;
}
