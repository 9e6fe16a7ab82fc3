/*
 * Paging snapshot passed between MaterialListFeed.saveState and restoreState.
 */
package com.taobao.tixel.magicwand.common.network;

public class ListState {

    public int currentPage = 1;
    public boolean hasMore = true;
}
