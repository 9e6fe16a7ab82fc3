package com.taobao.tixel.magicwand.business.edit.word.extra;

/**
 * 带标志位的数据变化回调
 */
public interface WordExtraFlagListener
    extends WordExtraListener {
    /**
     * isFlagOn
     *
     * @return 标志是否打开
     */
    boolean isFlagOn();
}
