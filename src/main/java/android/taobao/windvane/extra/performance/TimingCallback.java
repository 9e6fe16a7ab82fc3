/*
 * Receives a script result string as a ValueCallback and copies its timing values into the
 * monitor's PageTimings. The text is normalised first: empty becomes "{}", surrounding quotes are
 * stripped and backslashes are removed. Then the short keys are read, and each missing key becomes
 * 0 through optLong. Afterwards, if the monitor's target is a View and the timing setting is
 * enabled, view monitoring starts, even when parsing failed.
 */
package android.taobao.windvane.extra.performance;

import android.taobao.windvane.config.ConfigManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

class TimingCallback implements ValueCallback {

    final PageMonitor monitor;

    TimingCallback(PageMonitor monitor) {
        this.monitor = monitor;
    }

    public void parseTimings(String json) {
        if(TextUtils.isEmpty(json)) {
            json = "{}";
        }

        // the script result may arrive as a quoted string with escaped quotes inside
        if(json.startsWith("\"") && json.endsWith("\"")) {
            json = json.substring(1, json.length() - 1);
        }

        try {
            // Removing every backslash turns escaped quotes back into plain ones, but it also
            // strips any backslash inside the values.
            JSONObject object = new JSONObject(json.replace("\\", ""));
            monitor.timings.setNavigationStart(object.optLong("ns"));
            monitor.timings.setFetchStart(object.optLong("fs"));
            monitor.timings.setResponseEnd(object.optLong("re"));
            monitor.timings.setDnsStart(object.optLong("ds"));
            monitor.timings.setLoadStart(object.optLong("ls"));
            monitor.timings.setLoadEnd(object.optLong("le"));
            monitor.timings.setRequestStart(object.optLong("rs"));
            monitor.timings.setDomLoad(object.optLong("dl"));
            monitor.timings.setDomContentLoaded(object.optLong("dc"));
        } catch (JSONException ex) {
            // A parse error is only printed. The timings keep their earlier values, and the View
            // check below still runs.
            ex.printStackTrace();
        }

        if (monitor.target instanceof View) {
            ConfigManager.init();
            if (ConfigManager.settings.enableTiming) {
                monitor.monitorView(((View) monitor.target));
            }
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // Any value that is not a String throws ClassCastException here.
        parseTimings((String)value);
    }
}
