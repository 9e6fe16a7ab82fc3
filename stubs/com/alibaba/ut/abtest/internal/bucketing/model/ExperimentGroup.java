// Stand-in for outside code: the A/B test SDK (no experiment server in this build), written from its callers.
package com.alibaba.ut.abtest.internal.bucketing.model;

/** One experiment group the device may fall into. */
public class ExperimentGroup {
    private long id;
    private long experimentId;
    private long layerId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(long experimentId) {
        this.experimentId = experimentId;
    }

    public long getLayerId() {
        return layerId;
    }

    public void setLayerId(long layerId) {
        this.layerId = layerId;
    }
}
