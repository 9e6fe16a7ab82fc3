package com.taobao.umipublish.util;

import com.ut.mini.UTAnalytics;

import java.util.Map;

/**
 * Page tracking helpers of the publisher's pages.
 */
public class UmiUtils {

    /** Names the page for user tracking. */
    public static void updatePageName(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    /** Adds properties to the page's tracking. */
    public static void updatePageProperties(Object page, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, properties);
    }
}
