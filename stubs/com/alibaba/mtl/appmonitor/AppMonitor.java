// Stand-in for outside code: the app monitor SDK (records go to the log), written from its callers.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/** Records alarms, counters and statistics of monitor points; each goes to the log "AppMonitor". */
public class AppMonitor {
    static final String TAG = "AppMonitor";

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        Log.d(TAG, "register " + module + "/" + monitorPoint + " measures " + measures + " dimensions " + dimensions);
    }

    /** Success and failure of an operation. */
    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            Log.i(TAG, "alarm ok " + module + "/" + monitorPoint);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            commitFail(module, monitorPoint, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            Log.w(TAG, "alarm fail " + module + "/" + monitorPoint + " arg=" + arg + " code=" + errorCode + " msg=" + errorMsg);
        }
    }

    /** Counts of events. */
    public static class Counter {
        public static void commit(String module, String monitorPoint, String arg, double value) {
            Log.i(TAG, "count " + module + "/" + monitorPoint + " arg=" + arg + " +" + value);
        }
    }

    /** Records with dimensions and measures. */
    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            Log.i(TAG, "stat " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
        }
    }
}
