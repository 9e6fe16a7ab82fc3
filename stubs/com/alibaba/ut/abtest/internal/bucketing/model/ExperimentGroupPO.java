// Stand-in for outside code: the A/B test SDK (no experiment server in this build), written from its callers.
package com.alibaba.ut.abtest.internal.bucketing.model;

import java.io.Serializable;

/** One experiment group as the server sends it. */
public class ExperimentGroupPO implements Serializable {
    public long id;
    public long experimentId;
    public long releaseId;
    public String key;
}
