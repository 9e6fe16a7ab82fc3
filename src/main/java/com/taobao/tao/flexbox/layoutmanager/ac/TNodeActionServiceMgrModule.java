/*
 * Static entry points for dispatched engine events: cb routes a method result or error to the
 * engine's callback registry, and report forwards perf data with the current page. @Keep stops
 * code shrinking from removing or renaming these members.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.PerfReporter;

import java.util.Map;

@Keep
public class TNodeActionServiceMgrModule {
    @Keep
    public static void cb(EngineHost.DispatchEvent evt) {
        JSONObject msg = (JSONObject)evt.args;
        int methodId = msg.getInteger("methodId");
        Object ret = msg.get("data");
        Object errMsg = msg.get("error");
        boolean retain = false;
        if (msg.containsKey("retain")) {
            retain = msg.getBoolean("retain");
        }

        // data wins over error; when neither is present, no callback runs.
        if (ret != null) {
            evt.engine.getAcManager().invokeCallback(methodId, true, ret, retain);
        } else if (errMsg != null) {
            evt.engine.getAcManager().invokeCallback(methodId, false, errMsg, retain);
        }

    }

    @Keep
    public static void report(EngineHost.DispatchEvent evt) {
        PerfReporter.report(evt.engine, (Map)evt.args, evt.engine.getCurrentPage());
    }
}
