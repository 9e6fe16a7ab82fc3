/*
 * Text style values parsed with fastjson, where each @JSONField maps a capitalized JSON key onto
 * an m-prefixed field; @Keep stops code shrinking from stripping or renaming the class, which this
 * name-based mapping needs.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.effect;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 字体样式Bean
 * 字段用@JSONField校正
 */
@Keep
public class WordStyleBean {

    //样式字段
    @JSONField(name = "Bold")
    public int mBold;//是否加粗

    /**
     * Flags such as this one are ints, not booleans, so they take the JSON number as given.
     */
    @JSONField(name = "Italics")
    public int mItalics;//是否斜体

    @JSONField(name = "Underline")
    public int mUnderline;//是否有下划线

    @JSONField(name = "OutlineEnable")
    public int mOutlineEnable;//轮廓是否启用

    @JSONField(name = "ShadowEnable")
    public int mShadowEnable;//阴影是否可用

    @JSONField(name = "ShadowOffsetX")
    public float mShadowOffsetX;//阴影偏移X轴

    @JSONField(name = "ShadowOffsetY")
    public float mShadowOffsetY;//阴影偏移y轴

    @JSONField(name = "OutlineSize")
    public float mOutlineSize;//描边的值

    @JSONField(name = "TextColor")
    public long mTextColor;//文字颜色
    @JSONField(name = "ShadowColor")
    public long mShadowColor;//阴影颜色

    @JSONField(name = "OutlineColor")
    public long mOutlineColor;//描边颜色
}
