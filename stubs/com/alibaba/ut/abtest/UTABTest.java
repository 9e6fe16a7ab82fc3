// Stand-in for outside code: the A/B test SDK (no experiment server in this build), written from its callers.
package com.alibaba.ut.abtest;

import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the UT A/B testing SDK. No experiment server is reached: activate() answers
 * with the variations set locally through {@link #setVariation}, or an empty set.
 */
public final class UTABTest {
    private static final String TAG = "UTABTest";
    private static final Map<String, Map<String, Variation>> LOCAL = new ConcurrentHashMap<>();

    private UTABTest() {
    }

    private static String key(String component, String module) {
        return component + "/" + module;
    }

    /** Never null; empty when nothing was set for this component and module. */
    public static VariationSet activate(String component, String module) {
        Map<String, Variation> vars = LOCAL.get(key(component, module));
        Log.d(TAG, "activate " + component + " " + module + " -> " + (vars == null ? 0 : vars.size()));
        return new VariationSet(vars == null ? Collections.<String, Variation>emptyMap() : vars);
    }

    public static VariationSet activate(String component, String module, Map<String, Object> attributes, Object context) {
        return activate(component, module);
    }

    /** Sets a variation locally (for tests and debugging). */
    public static void setVariation(String component, String module, String name, Object value) {
        Map<String, Variation> vars = LOCAL.get(key(component, module));
        if (vars == null) {
            vars = new ConcurrentHashMap<>();
            LOCAL.put(key(component, module), vars);
        }
        vars.put(name, new Variation(name, value));
    }
}
