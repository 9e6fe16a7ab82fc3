// Stand-in for outside code: the usage-counter reporter, written from its callers.
package com.taobao.qianniu.common.track;

import android.util.Log;

/**
 * Reports counted events. There is no analytics service here, so each event goes to the log.
 */
public final class TrackReporter {
    private TrackReporter() {
    }

    public static void reportCount(String page, String point, String args, double value) {
        Log.d("TrackReporter", page + "/" + point + " +" + value + " " + args);
    }
}
