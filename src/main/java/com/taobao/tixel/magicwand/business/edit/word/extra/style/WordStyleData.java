/*
 * Extends WordStyleBean with text size, opacity fractions for the word, outline and shadow, and
 * text and outline colour strings; setOpacity multiplies the fractions by 100.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordStyleBean;

public class WordStyleData extends WordStyleBean {
    public int mTextSize;
    public float wordOpacity;
    public float outlineOpacity;
    public float shadowOpacity;
    public String textColor;
    public String outlineColor;
}
