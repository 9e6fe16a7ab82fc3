package com.taobao.tixel.magicwand.common.ut;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

/**
 * Reports page appear and disappear events to the default UT tracker, using the page name and
 * params set through the inherited Tracker setters.
 */
class PageTracker extends Tracker {
    /**
     * Copied from PageConfig by UTTrackerManager; decides whether enter_op is added to the page
     * params.
     */
    protected boolean needEnterOp;

    public static PageTracker create() {
        return new PageTracker();
    }

    public void apper(Object object) {
        UTTracker defaultTracker = UTAnalytics.getInstance().getDefaultTracker();
        // Name and properties are set on the object before pageAppear, so the appear event carries
        // them.
        defaultTracker.updatePageName(object, pageName);
        defaultTracker.updatePageProperties(object, map);
        defaultTracker.pageAppear(object);
    }

    public void disApper(Object object) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(object);
    }
}
