/*
 * A mutable model of one title suggestion. It defaults to type "Topic" with sub-type
 * "hashtag_category", and its JSON form carries only its identifying and display fields.
 */
package com.taobao.tixel.pibusiness.publish.sugtitle;

import com.alibaba.fastjson.JSONObject;

public final class TitleSuggestion {
    private String name = "";

    private String id = "";
    private String type = "Topic";
    private String subType = "hashtag_category";

    private String source = "";

    private String tagIcon = "";
    /**
     * Each numeric field starts at -1, and its getter returns -1 until the matching setter runs.
     */
    private long categoryId = -1;
    /**
     * extraInfo and extraTag start as null, unlike the string fields above, which start empty or
     * with fixed defaults.
     */
    private String extraInfo;
    private long sortOrder = -1;
    private long updateTime = -1;
    private String extraTag;
    private int count = -1;

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getSubType() {
        return this.subType;
    }

    public final void setSubType(String subType) {
        this.subType = subType;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getTagIcon() {
        return this.tagIcon;
    }

    public final void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public final long getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Builds a fastjson object with six fields: id, name, type, subType, source and tagIcon.
     * categoryId, extraInfo, sortOrder, updateTime, extraTag and count are left out. A new
     * instance gives id "", name "", type "Topic", subType "hashtag_category", source "" and
     * tagIcon "".
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("id", this.id);
        json.put("name", this.name);
        json.put("type", this.type);
        json.put("subType", this.subType);
        json.put("source", this.source);
        json.put("tagIcon", this.tagIcon);
        return json;
    }
}
