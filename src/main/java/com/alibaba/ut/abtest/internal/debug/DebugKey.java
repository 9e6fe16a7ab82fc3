/*
 * Wraps a debug key string and splits it on underscores into layer, experiment and group ids plus
 * an effective time in seconds.
 */
package com.alibaba.ut.abtest.internal.debug;

import com.alibaba.ut.abtest.internal.util.Utils;

public class DebugKey {
    private String key;

    private long layerId;
    private long experimentId;
    private long groupId;

    private long effectiveTimeInSecond;

    public DebugKey(String debugKey) {
        this.key = debugKey;

        String[] values = key.split("_");
        // At least six parts are required, though only parts 1 to 4 are read; "k_1_2_3_4" has five
        // parts, so every id stays 0.
        if (values == null || values.length < 6) {
            return;
        }
        this.layerId = Utils.toLong(values[1]);
        this.experimentId = Utils.toLong(values[2]);
        this.groupId = Utils.toLong(values[3]);
        this.effectiveTimeInSecond = Utils.toLong(values[4]);
    }

    public String getKey() {
        return key;
    }

    public long getLayerId() {
        return layerId;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public long getGroupId() {
        return groupId;
    }

}
