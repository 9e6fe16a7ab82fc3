package com.taobao.tixel.magicwand.business.main.cut.classify;

/**
 * 剪同款执行的回调
 */
public interface CutClassifyViewCallback {

    /**
     * 点击详情
     */
    void onItemClick(int index);
}
