/*
 * Sends each push statistic event to the UT analytics default tracker as a custom hit that carries
 * the event id and the parameter map.
 */
package com.uc.pushbase.stat;

import com.uc.pushbase.ShellLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class DefaultPushStatImpl implements IPushStat {

    @Override
    public void onStat(HashMap<String, String> params, String eventId) {
        // Any Throwable, including an Error, is logged and swallowed, so onStat never throws to
        // its caller.
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("", 2905, eventId, "", "", params);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            ShellLog.e("PushStat", e.toString());
        }
    }

}
