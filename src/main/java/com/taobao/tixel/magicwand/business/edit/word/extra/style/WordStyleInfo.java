/*
 * Extends the shared word style bean with per-part alpha values and a text size.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordStyleBean;

public class WordStyleInfo extends WordStyleBean {

    public float mTextColorAlpha;
    //描边透明度
    public float mTextOutlineAlpha;
    //阴影透明度
    public float mTextShadowAlpha;
    public int mTextSize;
}
