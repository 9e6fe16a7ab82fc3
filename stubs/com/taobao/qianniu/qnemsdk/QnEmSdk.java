// Stand-in for the host app's route tracking SDK: finished routes go to the log.
package com.taobao.qianniu.qnemsdk;

import android.util.Log;

import java.util.Map;

public class QnEmSdk {

    /** Marks the tracked route of a business scene as finished. */
    public static void routeFinishTrack(String scene, String code, Map<String, String> extra) {
        Log.i("QnEmSdk", "route finished: " + scene + " " + code + (extra != null ? " " + extra : ""));
    }
}
