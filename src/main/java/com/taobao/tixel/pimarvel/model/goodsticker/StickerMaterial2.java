/*
 * Derives sticker properties from the material detail's extend JSON: a goods item id, a header
 * icon URL and an audio flag, each parsed anew on every call. isGoodSticker, which getTid and
 * StickerManager both rely on, is true only for a non-empty item id.
 */
package com.taobao.tixel.pimarvel.model.goodsticker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.pimarvel.model.base.BaseData;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;

public class StickerMaterial2 extends BaseData {

    public boolean isGoodSticker() {
        return !TextUtils.isEmpty(getGoodStickerItemId());
    }

    public String getGoodStickerItemId() {
        // Returns null when there is no detail or no extend text; otherwise returns the
        // "itemStickerId" string from the parsed extend object.
        if (mMaterialDetail == null || TextUtils.isEmpty(mMaterialDetail.getExtend())) {
            return null;
        }
        String extend = mMaterialDetail.getExtend();
        return JSON.parseObject(extend).getString("itemStickerId");
    }

    public String getTid() {
        String tid;
        if (isGoodSticker()) {
            tid = getGoodStickerItemId();
        } else {
            // Non-goods materials use the detail's numeric tid as text, or "" when there is no
            // detail.
            tid = mMaterialDetail != null ? String.valueOf(mMaterialDetail.getTid()) : "";
        }
        return tid;
    }

    public String getHeaderUrl() {
        String headerUrl = "";
        // Prefers the basic-info header icon from extend, and falls back to the detail's logo URL
        // when extend is null or the icon is missing or empty.
        if (mMaterialDetail.getExtend() != null) {
            MaterialDetailExtend extend = JSON.parseObject(mMaterialDetail.getExtend(), MaterialDetailExtend.class);
            if (extend != null && extend.mBasicInfo != null && !TextUtils.isEmpty(extend.mBasicInfo.mHeaderIcon)) {
                headerUrl = extend.mBasicInfo.mHeaderIcon;
                return headerUrl;
            }
        }
        headerUrl = mMaterialDetail.getLogoUrl();
        return headerUrl;
    }

    public boolean isAudioSticker() {
        String extend = mMaterialDetail.getExtend();
        if (extend != null) {
            MaterialDetailExtend extendInfo = JSON.parseObject(mMaterialDetail.getExtend(), MaterialDetailExtend.class);
            // Bit value 2 of mSpecialMark flags audio: a mark of 3 gives 3 & 2 = 2, so true; a
            // mark of 1 gives 0, so false.
            return extendInfo != null && (extendInfo.mSpecialMark & 2L) != 0;

        }
        return false;
    }
}
