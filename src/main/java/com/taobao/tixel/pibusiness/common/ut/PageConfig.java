package com.taobao.tixel.pibusiness.common.ut;

/**
 * How a page reports itself to tracking: its name (without the "Page_" prefix), and whether it
 * is a tab page and an overlay, as {@link com.taobao.tixel.pibusiness.common.track.PageInfo}.
 */
public class PageConfig {
    public final String pageName;
    public final boolean isTabPage;
    public final boolean isOverlay;

    public PageConfig(String pageName, boolean isTabPage) {
        this(pageName, isTabPage, false);
    }

    public PageConfig(String pageName, boolean isTabPage, boolean isOverlay) {
        this.pageName = pageName;
        this.isTabPage = isTabPage;
        this.isOverlay = isOverlay;
    }
}
