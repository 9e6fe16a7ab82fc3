package com.taobao.tixel.magicwand.business.main.delegate;

/**
 *
 * 通过分类cid切换tab
 */
public interface ITabChangeActionByCid {

    /**
     * 切换tab
     * @param cateCid 一级tab cid
     * @param subCateCid 二级tab cid
     */
    void naviTab(long cateCid, long subCateCid);
}
