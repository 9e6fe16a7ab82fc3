/*
 * Forwards a non-empty stage name to a shared ReportSender, but only when the boolean config
 * "NEED_SO_PATCH" is true; if that config is absent it is treated as false.
 */
package com.taobao.android.sopatch.monitor.report;

import android.text.TextUtils;

import com.taobao.android.sopatch.config.BooleanConfigReader;

public class UpdateReporter {

    private static final ReportSender reporter = new ReportSender();

    public static void report(String stage) {
        if (!BooleanConfigReader.getBoolean("NEED_SO_PATCH", false)) {
            return;
        }

        if (!TextUtils.isEmpty(stage)) {
            reporter.send(stage);
        }
    }

}
