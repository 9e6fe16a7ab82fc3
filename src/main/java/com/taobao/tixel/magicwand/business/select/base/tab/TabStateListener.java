package com.taobao.tixel.magicwand.business.select.base.tab;

/**
 * Paging contract for a tab list: whether more data exists, and a request to load it.
 */
public interface TabStateListener {
    void loadNextPage();

    boolean hasNextPage();
}
