/*
 * A lazily created singleton that tags each stat event with the SDK category. It forwards the
 * event to the UT sender and, when it is set, to a second sink. reportToken builds a token event
 * and sends it through the same path.
 */
package com.uc.push.stat;

import java.util.HashMap;

public class StatReporter {
    private static StatReporter instance;

    private StatSink sender;

    private StatSink fallbackSink;

    private StatReporter() {
        super();
        sender = new UtStatSender();
    }

    public static StatReporter getInstance() {
        if (instance == null) {
            instance = new StatReporter();
        }
        return instance;
    }

    public void report(HashMap<String, String> info, String key) {
        // This writes into the caller's map and overwrites any existing "ev_ct" value. Both sinks
        // then receive that same mutated map.
        info.put("ev_ct", "sdk_push");
        //report to ut sdk
        if (sender != null) {
            sender.send2(info, key);
        }
        if (fallbackSink != null) {
            fallbackSink.send2(info, key);
        }
    }

    public void reportToken(String token, String channel) {
        //report token
        HashMap<String, String> report = new HashMap<String, String>();
        report.put("channel", channel);
        report.put("token", token);
        // The event goes out under the key "report_token" with two entries, channel and token,
        // plus the "ev_ct" tag added by report.
        StatReporter.getInstance().report(report, "report_token");
    }
}
