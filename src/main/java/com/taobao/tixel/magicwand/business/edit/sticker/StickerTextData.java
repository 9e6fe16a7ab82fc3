/*
 * Holds a sticker clip's transform, logo URL, text, good-sticker type and volume, and passes 16 to
 * the Clip constructor.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import com.taobao.tixel.magicwand.business.edit.ClipTransform;
import com.taobao.tixel.magicwand.business.edit.TransformProvider;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;

public class StickerTextData extends Clip implements TransformProvider {
    private ClipTransform info = new ClipTransform();
    private String logoUrl;
    private String text;
    /**
     * Only the value 2 makes isGoodSticker true.
     */
    private int goodStickerType = 0;

    /**
     * Stays -1 until setVolume is called.
     */
    private int volume = -1;
    public StickerTextData() {
        super(16);
    }

    @Override
    public ClipTransform getTransform() {
        return info;
    }

    public int getVolume() {
        return volume;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getText() {
        return text;
    }

    public boolean isGoodSticker() {
        return goodStickerType == 2;
    }

    public void setGoodStickerType(int goodStickerType) {
        this.goodStickerType = goodStickerType;
    }

    /**
     * Copies the logo URL and text, and shares the source's ClipTransform object rather than
     * duplicating it, so later edits to either transform show in both. goodStickerType and volume
     * keep this object's own values.
     */
    @Override
    public void copyFrom(Clip clip) {
        super.copyFrom(clip);
        if (clip instanceof StickerTextData) {
            StickerTextData data = (StickerTextData) clip;
            this.logoUrl = data.logoUrl;
            this.info = data.info;
            this.text = data.text;
        }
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
