/*
 * Sends one stat event to the UT analytics default tracker. The event name and the parameter map
 * are packed into a custom hit.
 */
package com.uc.push.stat;

import com.uc.log.Logger;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;

public class UtStatSender implements StatSink {

    /**
     * 发送一个事件
     *
     * @param info      事件参数
     * @param eventName 事件名称
     */
    @Override
    public void send2(HashMap<String, String> info, String eventName) {
        // Any Throwable is caught, logged under "PushStat" and dropped, so a failed send never
        // reaches the caller.
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("", 2905, eventName, "", "", info);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            Logger.error("PushStat", e.toString());
        }
    }
}
