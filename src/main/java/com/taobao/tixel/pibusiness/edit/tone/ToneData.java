/*
 * Tone settings read from JSON by fastjson field names, plus a transient current-value flag that
 * is kept out of serialization.
 */
package com.taobao.tixel.pibusiness.edit.tone;

import com.alibaba.fastjson.annotation.JSONField;

public class ToneData {
    public String id;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "mode")
    public int mode;
    @JSONField(name = "pitch")
    public int pitch;

    public transient boolean mIsCurValue;
}
