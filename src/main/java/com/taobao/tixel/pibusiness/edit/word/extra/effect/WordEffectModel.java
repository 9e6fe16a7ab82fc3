/*
 * Word-effect data with a use counter and a lazily parsed flag for whether the effect carries
 * sound.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.effect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.pimarvel.model.base.BaseData;

public class WordEffectModel extends BaseData {

    public int useCount = 0;

    /**
     * -1 means not parsed yet; otherwise holds the parsed includeAudio value.
     */
    private int soundState = -1;

    public boolean isContainSound() {
        if (soundState != -1) {
            return soundState == 1;
        }
        // Without detail or extend text nothing is cached, so a later call tries again; an
        // includeAudio of 2, like 0, reads as no sound.
        if (mMaterialDetail != null && !TextUtils.isEmpty(mMaterialDetail.getExtend())) {
            //{"includeAudio":1}
            JSONObject jsonObject = JSON.parseObject(mMaterialDetail.getExtend());
            if (jsonObject != null && jsonObject.containsKey("includeAudio")) {
                soundState = jsonObject.getInteger("includeAudio");
            } else {
                soundState = 0;
            }
            return soundState == 1;
        }
        return false;
    }
}
