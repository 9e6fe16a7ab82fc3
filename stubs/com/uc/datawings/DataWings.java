// Stand-in for outside code: event statistics SDK, written from its callers. Events go to the log.
package com.uc.datawings;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataWings {
    private static final Map<String, DataWings> INSTANCES = new HashMap<>();
    private final String sid;

    private DataWings(String sid) {
        this.sid = sid;
    }

    public static synchronized DataWings getInstance(String sid) {
        DataWings d = INSTANCES.get(sid);
        if (d == null) {
            d = new DataWings(sid);
            INSTANCES.put(sid, d);
        }
        return d;
    }

    public void record(int type, Object extra, Dimensions dimensions) {
        Log.d("DataWings", sid + " " + type + " " + (dimensions == null ? "{}" : dimensions.values));
    }

    /** Key/value pairs of one event. */
    public static class Dimensions {
        final Map<String, String> values = new LinkedHashMap<>();

        public static Dimensions newInstance() {
            return new Dimensions();
        }

        public Dimensions build(Map<String, String> map) {
            if (map != null) values.putAll(map);
            return this;
        }

        public Dimensions build(String key, String value) {
            values.put(key, value);
            return this;
        }
    }
}
