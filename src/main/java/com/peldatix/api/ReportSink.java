/*
 * Receives tracking data as a map of named parameter values.
 */
package com.peldatix.api;

import java.util.Map;

public interface ReportSink {

    /**
     * 埋点数据收集
     */
    void report(Map<String, Object> params);


}
