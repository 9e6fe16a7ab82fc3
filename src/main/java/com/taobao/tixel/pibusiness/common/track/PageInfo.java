/*
 * Holds a page's tracking name and two flags; the shorter constructors default both flags to
 * false. PageSpmTracker copies the name and isOverlay into each page's tracker.
 */
package com.taobao.tixel.pibusiness.common.track;

public class PageInfo
{
    public String pageName;

    public boolean isTabPage;

    public boolean isOverlay;

    public PageInfo(String pageName)
    {
        this(pageName, false);
    }

    public PageInfo(String pageName, boolean isTabPage)
    {
        this(pageName, isTabPage, false);
    }

    public PageInfo(String pageName, boolean isTabPage, boolean isOverlay)
    {
        this.pageName = pageName;
        this.isTabPage = isTabPage;
        this.isOverlay = isOverlay;
    }
}
