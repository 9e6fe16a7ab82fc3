/*
 * Holds one text clip's data on top of what BaseClip keeps: its text, whether it is an auto word,
 * and a TransformInfo created with each instance.
 */
package com.taobao.tixel.magicwand.business.edit.word;

import com.taobao.tixel.magicwand.business.edit.TransformInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;

public class WordClipInfo extends BaseClip {
    private String mText;
    private boolean mIsAutoWord;
    private TransformInfo mTransformInfo = new TransformInfo();

    public WordClipInfo() {
        // Passes 3 to BaseClip, the same value WordTrackInfo.getType returns.
        super(3);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public boolean isAutoWord() {
        return mIsAutoWord;
    }

    public void setAutoWord(boolean autoWord) {
        mIsAutoWord = autoWord;
    }
}
