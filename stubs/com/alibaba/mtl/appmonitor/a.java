// Stand-in for outside code: the app monitor SDK (records go to the log), written from its callers.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/** AppMonitor under its short name: b registers, a_2 is Alarm, c is Stat. */
public class a {
    public static void b(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        AppMonitor.register(module, monitorPoint, measures, dimensions);
    }

    public static class a_2 {
        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
        }
    }

    public static class c {
        public static void b(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            AppMonitor.Stat.commit(module, monitorPoint, dimensions, measures);
        }
    }
}
