/*
 * Word-effect material entry that works out, once, whether its material's extend JSON marks it as
 * containing audio.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.business.edit.BaseData;

public class WordEffectData extends BaseData {
    public String title;
    public int useCount = 0;

    /**
     * -1 means not yet parsed; after parsing it holds the includeAudio value, or 0 when the key is
     * absent, and only 1 reads as true.
     */
    private int containSoundCache = -1;

    public boolean isContainSound(){
        if(containSoundCache != -1){
            return containSoundCache == 1;
        }

        if(mMaterialDetail != null && !TextUtils.isEmpty(mMaterialDetail.getExtend())){
            JSONObject ext = JSON.parseObject(mMaterialDetail.getExtend());
            if(ext != null && ext.containsKey("includeAudio")){
                containSoundCache = ext.getInteger("includeAudio");
            } else {
                containSoundCache = 0;
            }

            return containSoundCache == 1;
        }

        // A missing detail or an empty extend is not cached, so a later call tries parsing again.
        return false;
    }
}
