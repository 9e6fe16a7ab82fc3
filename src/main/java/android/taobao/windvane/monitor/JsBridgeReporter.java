/*
 * Sends JS bridge outcomes to AppMonitor alarms under one module. A result counts as a success
 * only when its text contains HY_SUCCESS; anything else, including null, becomes a failure
 * carrying the method, HY_FAILED and the url plus the result as its message. Nothing is sent until
 * init has been called.
 */
package android.taobao.windvane.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;

/** Reports JS bridge results and parameter errors to the app monitor (module "WindVane"). */
public class JsBridgeReporter {
    private static final String MODULE = "WindVane";
    /**
     * Volatile so that an init on one thread is seen by the reporting methods on other threads.
     */
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static void commitJsBridgeReturn(String url, String method, String params, String result) {
        if (!initialized) {
            return;
        }
        if (result != null && result.contains("HY_SUCCESS")) {
            AppMonitor.Alarm.commitSuccess(MODULE, "JSBridgeReturn");
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "JSBridgeReturn", method, "HY_FAILED", url + " " + result);
        }
    }

    public static void commitParamParseError(String url, String method, String params, String reason) {
        if (!initialized) {
            return;
        }
        AppMonitor.Alarm.commitFail(MODULE, "JSBridgeParam", method, "HY_PARAM_ERR", url + " " + reason);
    }
}
