/*
 * AsyncTask that builds a report from the callable in the background and sends it through the
 * tracker. It then stores reportValue under key, so DeviceReporter skips later identical requests.
 */
package com.taobao.tixel.device;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.taobao.taopai.tracking.Tracker;

import java.util.concurrent.Callable;

final class ReportTask extends AsyncTask<Void, Void, Void> {
    final Callable callable;
    final Tracker tracker;
    final String key;
    final SharedPreferences preferences;
    final String reportValue;

    ReportTask(Callable callable, Tracker tracker, String key, SharedPreferences preferences, String reportValue) {
        this.callable = callable;
        this.tracker = tracker;
        this.key = key;
        this.preferences = preferences;
        this.reportValue = reportValue;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            String value = (String) this.callable.call();
            this.tracker.sendDeviceReport(this.key, value);
            // This runs only after a successful send. If building or sending throws, nothing is
            // stored, the error goes to the tracker, and the next call tries again.
            this.preferences.edit().putString(this.key, this.reportValue).apply();
        } catch (Throwable th) {
            this.tracker.sendError(th);
        }
        return null;
    }
}
