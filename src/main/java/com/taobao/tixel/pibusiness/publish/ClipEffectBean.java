/*
 * JSON bean for one clip effect, mapped by fastjson field by field. Every value is kept as a
 * string, including times, volume, intensity and the transition flag.
 */
package com.taobao.tixel.pibusiness.publish;

import com.alibaba.fastjson.annotation.JSONField;

public class ClipEffectBean {

    /**
     * The keys id, type, name and text map onto m-prefixed fields, and the remaining keys keep
     * their own names.
     */
    @JSONField(name = "id")
    public String mId;

    @JSONField(name = "type")
    public String mType;

    @JSONField(name = "name")
    public String mName;

    @JSONField(name = "text")
    public String mText;


    @JSONField(name = "volume")
    public String volume;

    @JSONField(name = "intensity")
    public String intensity;

    @JSONField(name = "deleteStartTimeMs")
    public String deleteStartTimeMs;

    @JSONField(name = "splitTimeMs")
    public String splitTimeMs;

    @JSONField(name = "durationMs")
    public String durationMs;

    @JSONField(name = "deleteEndTimeMs")
    public String deleteEndTimeMs;

    @JSONField(name = "hasTransition")
    public String hasTransition;

}
