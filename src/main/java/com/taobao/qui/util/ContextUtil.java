package com.taobao.qui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Checks before showing a dialog that its context can still host a window.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    /** The activity behind the context, unwrapping context wrappers; null when there is none. */
    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** True while the context's activity is neither finishing nor destroyed. */
    public static boolean isActivityActive(Context context) {
        Activity activity = findActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A non-activity context is valid; an activity context only while it is active. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Activity activity = findActivity(context);
        return activity == null || (!activity.isFinishing() && !activity.isDestroyed());
    }
}
