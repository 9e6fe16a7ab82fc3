// Stand-in for outside code: builds the umbrella tracer's performance record.
package com.alibaba.android.umbrella.trace;

import com.alibaba.android.umbrella.performance.PerformanceEntity;

import java.util.Map;

/** Makes the record of one commit of performance points. */
public final class PerformancePointBuilder {
    private PerformancePointBuilder() {
    }

    public static PerformanceEntity build(String bizName, String serviceId, Map<String, Long> points,
                                          Map<String, String> args) {
        PerformanceEntity entity = new PerformanceEntity(bizName, serviceId, null);
        if (points != null) {
            for (Map.Entry<String, Long> e : points.entrySet()) {
                if (e.getValue() != null) {
                    entity.addPoint(e.getKey(), e.getValue());
                }
            }
        }
        entity.putArgs(args);
        return entity;
    }
}
