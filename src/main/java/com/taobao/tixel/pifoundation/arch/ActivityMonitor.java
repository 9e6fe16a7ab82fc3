package com.taobao.tixel.pifoundation.arch;

import android.app.Activity;

/**
 * Which activities are open, as seen by {@link ActivityStack}.
 */
public class ActivityMonitor {

    /**
     * The activity callbacks are registered by ActivityStack.init when the application starts,
     * so there is nothing more to set up here.
     */
    public static void init() {
    }

    /** The most recently created activity still open, or null. */
    public static Activity getCurrentActivity() {
        return ActivityStack.getTopActivity();
    }

    /** The most recently created open activity other than latest; latest itself when there is none. */
    public static Activity getExcludeLatestActivity(Activity latest) {
        Activity previous = ActivityStack.getPreviousActivity(latest);
        return previous != null ? previous : latest;
    }
}
