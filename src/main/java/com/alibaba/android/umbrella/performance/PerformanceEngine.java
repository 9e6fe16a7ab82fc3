package com.alibaba.android.umbrella.performance;

import android.util.Log;

/** Takes committed performance records. This build has no upload channel: records go to the log. */
public final class PerformanceEngine {
    private static final String TAG = "UmbrellaPerformance";

    private PerformanceEngine() {
    }

    /** Null is ignored. */
    public static void commitPerformancePoint(PerformanceEntity entity) {
        if (entity == null) {
            return;
        }
        Log.i(TAG, entity.bizName + "/" + entity.serviceId + " points=" + entity.points + " args=" + entity.args);
    }
}
