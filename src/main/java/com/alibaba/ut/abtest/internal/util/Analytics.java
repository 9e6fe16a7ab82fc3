/*
 * Sends monitoring data and tracking events for the A/B-testing SDK. Alarm failures, counters and
 * stats all go to AppMonitor under the "UTABTest" module, while track sends a custom UT hit. The
 * invoke-stat helper builds dimensions and a run-time measure, then hands them to commitStat.
 */
package com.alibaba.ut.abtest.internal.util;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;
import java.util.Set;

public final class Analytics {

    public static void commitFail(String monitorPoint, String errorCode, String errorMessage, String arg) {
        AppMonitor.Alarm.commitFail("UTABTest", monitorPoint, errorCode, errorMessage, arg);
    }

    public static void commitCounter(String monitorPoint, String arg) {
        // Each call counts exactly one occurrence.
        AppMonitor.Counter.commit("UTABTest", monitorPoint, arg, 1.0);
    }

    public static void commitExperimentInvokeStat(String method, String component, String stage, boolean matched,
        Object pageObject, long runTime) {
        // A null method, component or stage drops the stat silently instead of committing a
        // partial dimension set.
        if (method == null || component == null || stage == null) {
            return;
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create()
            .setValue("method", method)
            .setValue("component", component)
            .setValue("module", stage)
            .setValue("activate", matched ? "true" : "false")
            .setValue("pageObject", pageObject == null ? "null" : pageObject.getClass().getSimpleName());

        MeasureValueSet measureValueSet = MeasureValueSet.create().setValue("runTime", runTime);
        commitStat("ExperimentInvokeStat", dimensionValueSet, measureValueSet);
    }

    public static void commitStat(String monitorPoint, DimensionValueSet dimensionValueSet,
        MeasureValueSet measureValueSet) {
        AppMonitor.Stat.commit("UTABTest", monitorPoint, dimensionValueSet, measureValueSet);
    }

    public static void track(String action, Map<String, String> args) {
        try {
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
            // The event id and the arg1 and arg2 values are the same for every tracked action;
            // arg3 carries the action.
            builder.setProperty("_field_event_id", "19999");
            builder.setProperty("_field_arg1", "utabtest");
            builder.setProperty("_field_arg2", "1.1.5");
            builder.setProperty("_field_arg3", action);
            if (args != null) {
                StringBuilder log = new StringBuilder();
                Set<Map.Entry<String, String>> entrySet = args.entrySet();
                // Entries are joined as comma-separated key=value pairs, e.g. {a=1, b=2} becomes
                // "a=1,b=2", in the map's iteration order with no escaping.
                for (Map.Entry<String, String> entry : entrySet) {
                    if (log.length() > 0) {
                        log.append(",");
                    }
                    log.append(entry.getKey()).append("=").append(entry.getValue());
                }

                builder.setProperty("_field_args", log.toString());
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            LogUtils.logE("Analytics", e.getMessage());
        }
    }
}
