// Stand-in for outside code: the A/B test SDK (no experiment server in this build), written from its callers.
package com.alibaba.ut.abtest.bucketing.feature;

/** Kinds of user features experiments can target. */
public enum FeatureType {
    Crowd,
    Tag
}
