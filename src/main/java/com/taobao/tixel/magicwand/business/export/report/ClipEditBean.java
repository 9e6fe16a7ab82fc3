/*
 * Holds one clip edit for fastjson. Each public field is written under the key named in its
 * JSONField annotation. Every value is a String, including the ones under keys ending in Ms and
 * the volume and intensity keys.
 */
package com.taobao.tixel.magicwand.business.export.report;

import com.alibaba.fastjson.annotation.JSONField;

public class ClipEditBean {
    @JSONField(name = "id")
    public String mId;
    @JSONField(name = "name")
    public String mName;
    @JSONField(name = "type")
    public String mType;
    @JSONField(name = "text")
    public String mText;

    @JSONField(name = "hasTransition")
    public String hasTransition;
    /**
     * The field name differs from the JSON key: this field is written as durationMs. The three
     * fields below follow the same pattern with their own Ms keys.
     */
    @JSONField(name = "durationMs")
    public String duration;
    @JSONField(name = "splitTimeMs")
    public String splitTime;
    @JSONField(name = "deleteStartTimeMs")
    public String deleteStartTime;
    @JSONField(name = "deleteEndTimeMs")
    public String deleteEndTime;
    @JSONField(name = "volume")
    public String volume;
    @JSONField(name = "intensity")
    public String intensity;
}
