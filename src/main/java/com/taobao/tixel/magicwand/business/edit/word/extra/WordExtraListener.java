package com.taobao.tixel.magicwand.business.edit.word.extra;

/**
 * 字幕附加模块的数据变化回调
 */
public interface WordExtraListener {
    /**
     * 数据变化
     *
     * @param classify 数据的分类
     * @param position 数据的位置
     * @param data     数据内容
     * @param isEcho   isEcho
     */
    void onValueChanged(int classify, int position, Object data, boolean isEcho);
}
