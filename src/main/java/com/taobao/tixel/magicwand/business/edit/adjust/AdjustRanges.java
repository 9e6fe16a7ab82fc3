/*
 * Holds the raw min and max of each adjust key, and derives slider progress and default normalized
 * values from whether a range starts at 0.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

class AdjustRanges {
    /**
     * Insertion order is kept, so every loop over the keys follows the order below.
     */
    public static final Map<String, Pair<Float, Float>> RANGES;

    static {
        LinkedHashMap<String, Pair<Float, Float>> container = new LinkedHashMap<>();
        container.put("brightnessIntensity", new Pair<>(-1f, 1f));
        container.put("contrastIntensity", new Pair<>(-1f, 1f));
        container.put("saturationIntensity", new Pair<>(-1f, 1f));
        container.put("sortlightIntensity", new Pair<>(-1f, 1f));
        container.put("highpassIntensity", new Pair<>(0f, 1f));
        container.put("highlightIntensity", new Pair<>(-1f, 1f));
        container.put("shadowIntensity", new Pair<>(0f, 1f));
        container.put("temperatureIntensity", new Pair<>(-1f, 1f));
        container.put("hueIntensity", new Pair<>(-1f, 1f));
        container.put("fadeIntensity", new Pair<>(0f, 1f));
        container.put("cornRadiusIntensity", new Pair<>(0f, 1f));
        container.put("noiseIntensity", new Pair<>(0f, 1f));
        RANGES = container;
    }

    /**
     * For ranges starting at 0, progress runs from 0 to 100. Otherwise it is centered on 0: 0.75
     * gives 75 − 50 = 25, and the cast truncates 0.333 to 33 before the offset.
     */
    public static int toProgress(String key, float normalized) {
        Pair<Float, Float> range = RANGES.get(key);
        // The Float is unboxed, so this is a numeric comparison with 0; unknown keys take the
        // 0-based path.
        if (range == null || range.first == 0) {
            return (int) (normalized * 100);
        }
        return (int) (normalized * 100) - 50;
    }

    public static float getDefaultValue(String key) {
        Pair<Float, Float> range = RANGES.get(key);
        // The default is the normalized position of raw 0: 0 for ranges starting at 0 and 0.5 for
        // −1..1.
        if (range == null || range.first == 0) {
            return 0.0f;
        }
        return 0.5f;
    }
}
