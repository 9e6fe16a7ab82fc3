/*
 * Sends metrics to the app monitor library. A key of the form module.point is split at its first
 * dot, and the dimension and measure names are registered once per key. Each call then commits one
 * set of values under that module and point.
 */
package com.taobao.zcache.core;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class MonitorStats {
    // 上报过的 点
    private static final Set<String> reportedKeys =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    // 模块和点之间的分隔符
    private static final String separator = ".";

    private static boolean enabled;

    static {
        try {
            // Referencing the class literal throws NoClassDefFoundError when the monitor library
            // is absent; enabled then stays false and report returns at once.
            enabled = com.alibaba.mtl.appmonitor.AppMonitor.class != null;
        } catch (NoClassDefFoundError e) {
            // doNothing
        }
    }

    public static void report(String key,
                              Map<String, String> dimensions,
                              Map<String, Double> measures) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Splits at the first dot only, so "a.b.c" gives module "a" and point "b.c"; a key with no
        // dot is dropped.
        int separatorIndex = key.indexOf(separator);
        if (separatorIndex < 0) {
            return;
        }
        String module = key.substring(0, separatorIndex);
        String point = key.substring(separatorIndex + 1);
        // Null maps become empty, so registration and commit still run with no dimensions or
        // measures.
        if (dimensions == null) {
            dimensions = new HashMap<>();
        }
        if (measures == null) {
            measures = new HashMap<>();
        }

        // 每个 key 只注册一次。
        if (reportedKeys.add(key)) {
            // add returns true only for the first report of this key, so the map keys passed on
            // that call fix the registered names; later calls with other keys are not registered
            // again.
            MeasureSet ms = MeasureSet.create(measures.keySet());
            DimensionSet ds = DimensionSet.create(dimensions.keySet());
            com.alibaba.mtl.appmonitor.AppMonitor.register(module, point, ms, ds);
        }

        // Each entry is copied into a value set sized to its map.
        DimensionValueSet dvs = DimensionValueSet.create(dimensions.size());
        for (Map.Entry<String, String> entry : dimensions.entrySet()) {
            dvs.setValue(entry.getKey(), entry.getValue());
        }
        MeasureValueSet mvs = MeasureValueSet.create(measures.size());
        for (Map.Entry<String, Double> entry : measures.entrySet()) {
            mvs.setValue(entry.getKey(), entry.getValue());
        }
        com.alibaba.mtl.appmonitor.AppMonitor.Stat.commit(module, point, dvs, mvs);
    }
}
