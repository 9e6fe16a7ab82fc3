package com.taobao.tixel.magicwand.business.main.delegate;

/**
 * 选择ratio后的回调
 */
public interface ITemplateRatio {

    /**
     * 选中回调
     */
    void onRatioSelect(int ratio);
}
