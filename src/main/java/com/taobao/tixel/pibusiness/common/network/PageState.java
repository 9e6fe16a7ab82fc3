/*
 * Page cursor saved and restored by BaseMaterialListPresenter; the defaults match a fresh first
 * load.
 */
package com.taobao.tixel.pibusiness.common.network;

public class PageState {
    public int currentPage = 1;
    public boolean hasMore = true;
}
