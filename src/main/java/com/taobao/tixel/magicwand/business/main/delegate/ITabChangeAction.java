package com.taobao.tixel.magicwand.business.main.delegate;

/**
 * Picks the first-level tab by cid and the second-level tab by label, not by position.
 */
public interface ITabChangeAction {

    /**
     * 切换的tab 分别是tab cid和 二级tab的label
     * @param tabCid tabcid
     * @param label 二级tab的label
     */
    void naviTab(int tabCid, String label);
}
