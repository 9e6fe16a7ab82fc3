/*
 * Reads and writes the colour adjustment effect's per-key float properties on a clip through the
 * MarvelBox editor, converting between normalized 0-to-1 intensities and each key's raw range from
 * AdjustConfig. ensureEffectAssets copies the effect assets when material.json is missing, and
 * addEffectIfAbsent attaches the effect to a clip from that file.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import android.util.Pair;

import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.asset.AssetUtil;
import com.taobao.tixel.pimarvel.marvel.MarvelBox;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColorAdjustUtil {
    private static float[] colorMatrix;

    public static void setColorMatrix(float[] fArr) {
        colorMatrix = fArr;
    }

    /**
     * Normalizes a raw value: brightness stored as 0 on a -1..1 range gives (0 - -1) / 2 = 0.5,
     * and a key without a range gives 0.
     */
    public static float getIntensity(MarvelBox baseEnv, String str, String str2) {
        Pair pair = (Pair) AdjustConfig.intensityRanges.get(str2);
        if (pair == null) {
            return 0.0f;
        }
        return (baseEnv.editor.getFloatProperty(str, "colorAdjustment", str2) - ((Float) pair.first).floatValue()) / (((Float) pair.second).floatValue() - ((Float) pair.first).floatValue());
    }

    public static void addEffectIfAbsent(MarvelBox baseEnv, String str) {
        List<String> arrayList = new ArrayList<>();
        baseEnv.editor.getExtensionEffectNamesFromClip(str, arrayList);
        // Checking the attached effect names first keeps the effect from being added to the same
        // clip twice.
        if (!arrayList.contains("colorAdjustment")) {
            baseEnv.editor.addExtensionEffectToClip(str, getMaterialPath(), "colorAdjustment");
        }
    }

    /**
     * Inverse of getIntensity: an f of 0.25 on a -1..1 range writes -1 + 2 * 0.25 = -0.5, and
     * unknown keys are ignored.
     */
    public static void setIntensity(MarvelBox baseEnv, String str, String str2, float f) {
        Pair pair = (Pair) AdjustConfig.intensityRanges.get(str2);
        if (pair != null) {
            baseEnv.editor.setFloatProperty(str, "colorAdjustment", str2, ((Float) pair.first).floatValue() + ((((Float) pair.second).floatValue() - ((Float) pair.first).floatValue()) * f));
        }
    }

    private static String getMaterialPath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getEffectDir());
        stringBuilder.append("material.json");
        return stringBuilder.toString();
    }

    /**
     * Effect directory under the external files path; it ends in a separator so that material.json
     * can be appended directly.
     */
    public static String getEffectDir() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(PathUtil.getExternalFilesDirPath());
        stringBuilder.append(File.separator);
        stringBuilder.append("effect/colorAdjustjs");
        stringBuilder.append(File.separator);
        return stringBuilder.toString();
    }

    private static void copyEffectAssets() {
        AssetUtil.copyAssets(AppHolder.INSTANCE.getContext(), "effect/colorAdjustjs", PathUtil.getExternalFilesDirPath());
    }

    public static void ensureEffectAssets() {
        if (!new File(getMaterialPath()).exists()) {
            copyEffectAssets();
        }
    }

    /**
     * Defaults in normalized form, such as 0.5 for brightness and 0 for fade, returned in a
     * HashMap with no fixed order.
     */
    public static Map<String, Float> getDefaultIntensities() {
        Map<String, Float> hashMap = new HashMap<>();
        for (String str : AdjustConfig.intensityRanges.keySet()) {
            hashMap.put(str, Float.valueOf(AdjustConfig.getDefaultIntensity(str)));
        }
        return hashMap;
    }

    public static void removeEffect(MarvelBox baseEnv, String str) {
        baseEnv.editor.removeExtensionEffectFromClip(str, "colorAdjustment");
    }

    /**
     * Normalized values for each key, unlike getCurrentIntensities, which returns the raw unscaled
     * values in config order.
     */
    public static Map<String, Float> readIntensities(MarvelBox baseEnv, String str) {
        Map<String, Float> hashMap = new HashMap<>();
        for (String str2 : AdjustConfig.intensityRanges.keySet()) {
            hashMap.put(str2, getIntensity(baseEnv, str, str2));
        }
        return hashMap;
    }

    public static Map<String, Float> getCurrentIntensities(MarvelBox baseEnv, String str) {
        Map<String, Float> linkedHashMap = new LinkedHashMap<>();
        for (String str2 : AdjustConfig.intensityRanges.keySet()) {
            linkedHashMap.put(str2, Float.valueOf(baseEnv.editor.getFloatProperty(str, "colorAdjustment", str2)));
        }
        return linkedHashMap;
    }
}
