/*
 * Holds one voice-change preset parsed from JSON. id is filled in by ToneRepository, and the
 * transient mIsCurValue marks the selected row and is kept out of serialization.
 */
package com.taobao.tixel.magicwand.business.edit.tone;

import com.alibaba.fastjson.annotation.JSONField;

public class ToneBean {
    public String id;

    @JSONField(name = "type")
    public String type;
    @JSONField(name = "mode")
    public int mode;
    @JSONField(name = "pitch")
    public int pitch;

    public transient boolean mIsCurValue;
}
