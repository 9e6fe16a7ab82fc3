/*
 * Reads sticker properties from the material detail's JSON extend string: whether it links an item
 * sticker, whether a flag bit is set, and which header image to show. Each call parses the string
 * again, and every method expects mMaterialDetail to be non-null.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;

public class StickerData extends BaseData {

    public boolean isGoodSticker() {
        return !TextUtils.isEmpty(getGoodStickerItemId());
    }

    public boolean isAudioSticker() {
        boolean isAudioSticker = false;
        if (mMaterialDetail.getExtend() != null) {
            MaterialDetailExtend materialDetailExtend = JSON.parseObject(mMaterialDetail.getExtend(), MaterialDetailExtend.class);
            if (materialDetailExtend != null) {
                // Tests bit 0x2 of mSpecialMark; a mark of 3 gives true and 1 gives false.
                isAudioSticker = (materialDetailExtend.mSpecialMark & 0x2L) != 0;
            }
        }
        return isAudioSticker;
    }

    public String getGoodStickerItemId() {
        String itemId = null;
        // A null or empty extend yields null here, which makes isGoodSticker false.
        if (!TextUtils.isEmpty(mMaterialDetail.getExtend())) {
            JSONObject jsonObject = JSON.parseObject(mMaterialDetail.getExtend());
            itemId = jsonObject.getString("itemStickerId");
        }
        return itemId;
    }

    public String getHeaderUrl() {
        if (mMaterialDetail.getExtend() != null) {
            MaterialDetailExtend materialDetailExtend = JSON.parseObject(mMaterialDetail.getExtend(), MaterialDetailExtend.class);
            if (materialDetailExtend != null && materialDetailExtend.mBasicInfo != null &&
                    !TextUtils.isEmpty(materialDetailExtend.mBasicInfo.mHeaderIcon)) {
                return materialDetailExtend.mBasicInfo.mHeaderIcon;
            }
        }
        // Used when the extend is missing or has no non-empty header icon.
        return mMaterialDetail.getLogoUrl();
    }
}
