/*
 * Holds crowd-type feature entries in a concurrent map and removes an entry lazily when it is read
 * after its expiry time.
 */
package com.alibaba.ut.abtest.internal.feature;

import com.alibaba.ut.abtest.bucketing.feature.FeatureType;
import com.alibaba.ut.abtest.internal.util.ServerClock;

import java.util.concurrent.ConcurrentHashMap;

public class FeatureCache {

    private ConcurrentHashMap<String, FeatureDO> crowdCache = new ConcurrentHashMap<String, FeatureDO>();

    public FeatureDO getItem(FeatureType type, String key) {
        FeatureDO value = null;
        if (type == FeatureType.Crowd) {
            value = crowdCache.get(key);
            // An expiry time of 0 or less means the entry never expires; any other feature type
            // always yields null.
            if (value != null && value.getExpiredTime() > 0 && value.getExpiredTime() < ServerClock.now()) {
                crowdCache.remove(key);
                value = null;
            }
        }

        return value;
    }

}
