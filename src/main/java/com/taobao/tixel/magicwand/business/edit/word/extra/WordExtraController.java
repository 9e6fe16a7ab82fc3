package com.taobao.tixel.magicwand.business.edit.word.extra;

import com.taobao.tixel.magicwand.business.edit.word.extra.style.WordStyleData;

/**
 * 样式，字体，效果控制接口
 */
public interface WordExtraController
    extends WordExtraFlagListener {
    /**
     * 设置缩放倍数
     *
     * @param scale 缩放倍数
     */
    void setScale(float scale);

    /**
     * 刷新样式列表UI
     */
    void refreshStyle();


    /**
     * getStyleProvider
     *
     * @return data
     */
    WordStyleData getStyleProvider();

}
