/*
 * Model of a text clip with type code 8. It holds its own Transform, the text, a font path, a
 * volume and a style kind that hasEffectStyle reads.
 */
package com.taobao.tixel.pimarvel.model.word;

import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.transform.Transform;
import com.taobao.tixel.pimarvel.transform.TransformProvider;

public class WordTextData extends BaseClip implements TransformProvider {

    private Transform extraData = new Transform();
    // 花字样式类型
    private int styleType = 1;
    /**
     * Defaults to -1, the same value StickerData2 uses for non-audio stickers.
     */
    private int volume = -1;
    private String mText;
    private String fontPath;
    // the text clip of a word template that is being edited
    private String selectSubClipId;

    public WordTextData() {
        super(8);
    }

    /**
     * The default kind 1 does not count as an effect style, so a newly built clip reports false
     * until setStyleType changes it.
     */
    public boolean hasEffectStyle() {
        return styleType == 2
                || styleType == 3
                || styleType == 4
                || styleType == 5
                || styleType == 7;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getStyleType() {
        return styleType;
    }

    @Override
    public Transform getTransform() {
        return extraData;
    }

    public String getText() {
        return mText;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getVolume() {
        return volume;
    }

    public String getSelectSubClipId() {
        return selectSubClipId;
    }

    public void setSelectSubClipId(String selectSubClipId) {
        this.selectSubClipId = selectSubClipId;
    }

}
