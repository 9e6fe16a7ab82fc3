/*
 * Converts between the sliders' normalized 0–1 values and the raw properties of the engine's
 * "colorAdjustment" effect, using each key's min and max from AdjustRanges. It also adds, removes
 * and reads that effect on clips. The effect is loaded from a material.json under the app data
 * root, which is copied out of the assets when it is missing.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import android.util.Pair;

import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.util.file.AssetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdjustHelper {

    /**
     * Stored and returned as is by the setter and getter; it is static, so every caller shares it.
     */
    private static float[] currentValues;

    /**
     * Maps the raw property into 0–1 as (raw − min) / (max − min). For brightness (−1..1) a raw 0
     * gives 0.5; for highpass (0..1) a raw 0.3 gives 0.3. Unknown keys give 0.
     */
    public static float getNormalizedValue(MarvelBox marvelBox, String clipId, String key) {
        Pair<Float, Float> range = AdjustRanges.RANGES.get(key);
        if (range == null) {
            return 0.0f;
        }
        float raw = marvelBox.editor.getFloatProperty(clipId, "colorAdjustment", key);
        return (raw - range.first) / (range.second - range.first);
    }

    public static void addEffectIfMissing(MarvelBox marvelSystem, String clipId) {
        List<String> effectNames = new ArrayList<>();
        marvelSystem.editor.getExtensionEffectNamesFromClip(clipId, effectNames);
        // Skips adding when the clip already has the effect, so a clip never gets a second copy.
        if (effectNames.contains("colorAdjustment")) {
            return;
        }
        marvelSystem.editor.addExtensionEffectToClip(clipId, getMaterialPath(), "colorAdjustment");
    }

    /**
     * Inverse of getNormalizedValue: raw = min + normalized × (max − min), so 0.25 on brightness
     * gives −1 + 0.25 × 2 = −0.5. Unknown keys are ignored.
     */
    public static void setAdjustValue(MarvelBox marvelSystem, String clipId, String key, float normalized) {
        Pair<Float, Float> range = AdjustRanges.RANGES.get(key);
        if (range == null) {
            return;
        }
        float value = range.first + (normalized * (range.second - range.first));
        marvelSystem.editor.setFloatProperty(clipId, "colorAdjustment", key, value);
    }

    private static String getMaterialPath() {
        return getEffectDir() + "material.json";
    }

    public static String getEffectDir() {
        // Ends with a separator, so getMaterialPath can append the file name directly.
        return StoragePaths.getDataRoot() + File.separator + "effect/colorAdjustjs" + File.separator;
    }

    private static void extractEffect() {
        AssetUtils.copyAssetDir(MagicWandApplication.getContext(), "effect/colorAdjustjs", StoragePaths.getDataRoot());
    }

    public static void ensureEffectReady() {
        File file = new File(getMaterialPath());
        // Only the presence of material.json is checked; if that file exists, nothing is copied.
        if (!file.exists()) {
            extractEffect();
        }
    }

    public static Map<String, Float> getDefaultValues() {
        // Normalized defaults keyed like RANGES, but held in a HashMap, so the key order is not
        // kept.
        HashMap<String, Float> defaults = new HashMap<>();
        Set<String> keys = AdjustRanges.RANGES.keySet();
        for (String key : keys) {
            defaults.put(key, AdjustRanges.getDefaultValue(key));
        }
        return defaults;
    }

    public static float[] getCurrentValues() {
        return currentValues;
    }

    public static void removeEffect(MarvelBox marvelSystem, String clipId) {
        marvelSystem.editor.removeExtensionEffectFromClip(clipId, "colorAdjustment");
    }

    public static Map<String, Float> getNormalizedValues(MarvelBox marvelSystem, String clipId) {
        HashMap<String, Float> values = new HashMap<>();
        for (String key : AdjustRanges.RANGES.keySet()) {
            values.put(key, getNormalizedValue(marvelSystem, clipId, key));
        }
        return values;
    }

    public static Map<String, Float> getRawValues(MarvelBox marvelSystem, String clipId) {
        // LinkedHashMap keeps the RANGES order; these values are raw, not normalized.
        LinkedHashMap<String, Float> values = new LinkedHashMap<>();
        for (String key : AdjustRanges.RANGES.keySet()) {
            float raw = marvelSystem.editor.getFloatProperty(clipId, "colorAdjustment", key);
            values.put(key, raw);
        }
        return values;
    }

    public static void setCurrentValues(float[] values) {
        currentValues = values;
    }
}
