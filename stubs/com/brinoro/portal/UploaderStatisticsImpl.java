// Stand-in for outside code: file upload service adapters, written from their callers.
package com.brinoro.portal;

import com.brinoro.core.UsageReporter;

import java.util.Map;
import java.util.Set;

/** Upload statistics: this build sends them nowhere. */
public class UploaderStatisticsImpl implements UsageReporter {
    @Override
    public void reportResult(String bizType, String mimeType, Set<String> sourceUrlSet, Set<String> fileUrlSet,
                             boolean isSuccess) {
    }

    @Override
    public void reportMetrics(String bizType, String mimeType, Map<String, Double> metricsMap,
                              Map<String, String> dimensionMap) {
    }
}
