/*
 * Sends sopatch update events to the AppMonitor library under the fixed pair "update_sopatch" and
 * "sopatch". The static block runs once, before the first call to report, and passes seven
 * dimension names with an empty measure set. Each report then fills those same seven dimensions
 * and passes them with an empty measure value set.
 */
package com.taobao.android.sopatch.monitor.report;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitorReporter {

    static {
        DimensionSet ds = DimensionSet.create()
                .addDimension("toVersion").addDimension("mode")
                .addDimension("stage").addDimension("cost")
                .addDimension("success").addDimension("error_code").addDimension("error_msg");
        com.alibaba.mtl.appmonitor.a.b("update_sopatch", "sopatch", MeasureSet.create(), ds);
    }

    /**
     * Numbers become decimal strings and success becomes "true" or "false". For example, costeTime
     * 150 and code 0 give cost "150" and error_code "0".
     */
    public static void report(boolean success, String mode, String stage, long costeTime, int code, String errorMsg, long toVerion) {
        DimensionValueSet dimension = DimensionValueSet.create()
                .setValue("toVersion", String.valueOf(toVerion)).setValue("stage", stage)
                .setValue("mode", mode)
                .setValue("cost", String.valueOf(costeTime))
                .setValue("success", success ? "true" : "false")
                .setValue("error_code", String.valueOf(code))
                .setValue("error_msg", errorMsg);
        com.alibaba.mtl.appmonitor.a.c.b("update_sopatch", "sopatch", dimension, MeasureValueSet.create());
    }

}
