// Stand-in for outside code: the A/B test SDK (no experiment server in this build), written from its callers.
package com.alibaba.ut.abtest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The variations an experiment activation returned, by name. */
public class VariationSet implements Iterable<Variation> {
    private final Map<String, Variation> variations;

    public VariationSet(Map<String, Variation> variations) {
        this.variations = new LinkedHashMap<>(variations);
    }

    public int size() {
        return variations.size();
    }

    public boolean contains(String name) {
        return variations.containsKey(name);
    }

    /** Null when there is no variation of that name. */
    public Variation getVariation(String name) {
        return variations.get(name);
    }

    public long getExperimentBucketId() {
        return 0L;
    }

    public long getExperimentId() {
        return 0L;
    }

    @Override
    public Iterator<Variation> iterator() {
        List<Variation> list = new ArrayList<>(variations.values());
        return list.iterator();
    }
}
