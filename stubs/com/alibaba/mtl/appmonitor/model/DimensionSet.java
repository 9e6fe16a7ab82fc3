// Stand-in for outside code: the app monitor SDK (records go to the log), written from its callers.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The dimensions a monitor point's records are grouped by. */
public class DimensionSet {
    private final List<String> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(Collection<String> names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            set.dimensions.addAll(names);
        }
        return set;
    }

    public DimensionSet addDimension(String name) {
        dimensions.add(name);
        return this;
    }

    @Override
    public String toString() {
        return dimensions.toString();
    }
}
