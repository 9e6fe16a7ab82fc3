/*
 * Hit builder used as a per-page tracker. onPageAppear gives the UT tracker the page name and
 * collected properties for the page object, then marks the page appeared; onPageDisappear marks it
 * gone. PageSpmTracker creates and fills one per page.
 */
package com.taobao.tixel.pibusiness.common.track;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

// page tracker.
class PageTracker
    extends HitBuilder
{
    public static PageTracker create()
    {
        return new PageTracker();
    }

    protected boolean isOverlay;

    /**
     * The name and properties must be updated before pageAppear so the appearance is recorded with
     * them.
     */
    public void onPageAppear(Object page)
    {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.updatePageName(page, pageName);
        tracker.updatePageProperties(page, map);
        tracker.pageAppear(page);
    }

    public void onPageDisappear(Object page)
    {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.pageDisAppear(page);
    }
}
