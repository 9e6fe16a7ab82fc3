/*
 * Receives upload outcomes and numeric metrics, each tagged with business type and MIME type.
 */
package com.brinoro.core;

import java.util.Map;
import java.util.Set;

public interface UsageReporter {
    public void reportResult(String bizType, String mimeType, Set<String> sourceUrlSet, Set<String> fileUrlSet, boolean isSuccess);
    /**
     * Metric values are doubles, while dimensions are string labels.
     */
    public void reportMetrics(String bizType, String mimeType,
                              Map<String, Double> metricsMap,
                              Map<String, String> dimensionMap);
}
