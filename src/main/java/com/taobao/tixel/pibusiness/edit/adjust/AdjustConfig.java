/*
 * Holds the value range for each colour adjustment key and turns normalized intensities into
 * slider progress and defaults. Each range is either -1 to 1 or 0 to 1, and the lower bound
 * decides which branch applies.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

class AdjustConfig {
    /**
     * LinkedHashMap keeps insertion order, which getCurrentIntensities carries into its result.
     */
    public static final Map<String, Pair<Float, Float>> intensityRanges = new LinkedHashMap<>();

    static {
        Map<String, Pair<Float, Float>> map = intensityRanges;
        Float valueOf = Float.valueOf(-1.0f);
        Float valueOf2 = Float.valueOf(1.0f);
        map.put("brightnessIntensity", new Pair<>(valueOf, valueOf2));
        intensityRanges.put("contrastIntensity", new Pair<>(valueOf, valueOf2));
        intensityRanges.put("saturationIntensity", new Pair<>(valueOf, valueOf2));
        intensityRanges.put("sortlightIntensity", new Pair<>(valueOf, valueOf2));
        Float valueOf3 = Float.valueOf(0.0f);
        intensityRanges.put("highpassIntensity", new Pair<>(valueOf3, valueOf2));
        intensityRanges.put("highlightIntensity", new Pair<>(valueOf, valueOf2));
        intensityRanges.put("shadowIntensity", new Pair<>(valueOf3, valueOf2));
        intensityRanges.put("temperatureIntensity", new Pair<>(valueOf, valueOf2));
        intensityRanges.put("hueIntensity", new Pair<>(valueOf, valueOf2));
        intensityRanges.put("fadeIntensity", new Pair<>(valueOf3, valueOf2));
        intensityRanges.put("cornRadiusIntensity", new Pair<>(valueOf3, valueOf2));
        intensityRanges.put("noiseIntensity", new Pair<>(valueOf3, valueOf2));
    }

    public static int toProgress(String name, float intensity) {
        Pair<Float, Float> range = intensityRanges.get(name);
        // Symmetric ranges shift by 50 so the slider centres on zero: brightness at 0.75 gives 75
        // - 50 = 25, while highpass at 0.3, or any unknown key, gives 30.
        return range == null || range.first.floatValue() == 0.0f ? (int) (intensity * 100.0f) : ((int) (intensity * 100.0f)) - 50;
    }

    public static float getDefaultIntensity(String name) {
        Pair<Float, Float> range = intensityRanges.get(name);
        // A default of 0.5 on a -1..1 range and 0 on a 0..1 range both map to a raw value of 0
        // through ColorAdjustUtil.setIntensity.
        return (range == null || range.first.floatValue() == 0.0f) ? 0.0f : 0.5f;
    }
}
