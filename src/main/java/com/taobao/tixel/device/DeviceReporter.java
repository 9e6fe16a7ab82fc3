/*
 * Decides whether a device report is due. The value stored per key in the tixel-device-report
 * preferences is compared with a fixed prefix joined by '|' to a caller-given version string. Only
 * when the two differ is a ReportTask started, which builds, sends and records the report.
 */
package com.taobao.tixel.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.taobao.taopai.tracking.Tracker;

import java.util.Objects;
import java.util.concurrent.Callable;

public class DeviceReporter {
    static void reportIfChanged(Context context, Tracker tracker, String key, String incremental, Callable<String> callable) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("tixel-device-report", 0);
        // the value last reported under this key
        String reportedIncremental = preferences.getString(key, null);
        String reportValue = "6.16.3.80-qp|" + incremental;
        if (!Objects.equals(reportedIncremental, reportValue)) {
            // report again when the app version or the given version string changed
            new ReportTask(callable, tracker, key, preferences, reportValue).execute(new Void[0]);
        }
    }

    /**
     * Uses the OS build's incremental string, so these reports repeat whenever
     * Build.VERSION.INCREMENTAL changes.
     */
    static void reportWithBuildVersion(Context context, Tracker tracker, String key, Callable<String> callable) {
        reportIfChanged(context, tracker, key, Build.VERSION.INCREMENTAL, callable);
    }
}
