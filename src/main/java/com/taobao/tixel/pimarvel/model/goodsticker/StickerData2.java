/*
 * Model of a sticker clip with type code 16, the same value StickerDataList reports. It carries
 * its own Transform plus the display text, logo URL, sticker kind and volume that StickerManager
 * fills in.
 */
package com.taobao.tixel.pimarvel.model.goodsticker;

import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.transform.Transform;
import com.taobao.tixel.pimarvel.transform.TransformProvider;

public class StickerData2 extends BaseClip implements TransformProvider {

    private Transform extraData = new Transform();
    private String logoUrl;
    private String text;
    /**
     * 0 is plain, 1 is audio and 2 is a goods sticker, as chosen by StickerManager.getStickerType;
     * only 2 makes isGoodSticker true.
     */
    private int stickerType = 0;
    /**
     * Stays -1 unless StickerManager marks the material as an audio sticker, which sets 100.
     */
    private int volume = -1;

    public StickerData2() {
        super(16);
    }

    @Override
    public Transform getTransform() {
        return extraData;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getText() {
        return text;
    }

    public boolean isGoodSticker() {
        return stickerType == 2;
    }

    public void setStickerType(int type) {
        this.stickerType = type;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }


}
