/*
 * Exposes a static StatsReporter that package code assigns; null until then.
 */
package com.taobao.zcache;

import com.taobao.zcache.monitor.StatsReporter;

public class ServiceHolder {

    static StatsReporter store;

    public static StatsReporter getStore() {
        return store;
    }
}
