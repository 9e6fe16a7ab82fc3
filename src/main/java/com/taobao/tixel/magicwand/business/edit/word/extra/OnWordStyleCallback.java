/*
 * Lets the style page reach the editor to apply a style to the whole item, change font or outline
 * size, and read the selected clip's style.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleInfo;

public interface OnWordStyleCallback extends IWordExtraCallback{


    /**
     * 用选中的样式应用到整个选项
     */
    void applyStyleWhole();


    /**
     * 改变字号
     */
    void onFontSizeChange(float fontSize);

    WordStyleInfo getSelectClipWordStyleInfo();

    void onOutlineSizeChange(float size);
}
