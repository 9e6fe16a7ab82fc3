// Stand-in for outside code: the analytics SDK (events go to the log; no server), written from its callers.
package com.ut.mini;

import android.app.Activity;

/** The page the user is on, as the default tracker knows it. */
public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();
    private volatile Object currentPage;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    void setCurrentPage(Object page) {
        currentPage = page;
    }

    public String getCurrentPageName() {
        Object page = currentPage;
        return page == null ? null : UTAnalytics.getInstance().getDefaultTracker().getPageName(page);
    }

    /** The address of the activity's page: the data URI it was opened with, or its class name. */
    public String getPageUrl(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (activity.getIntent() != null && activity.getIntent().getData() != null) {
            return activity.getIntent().getData().toString();
        }
        return activity.getClass().getName();
    }
}
