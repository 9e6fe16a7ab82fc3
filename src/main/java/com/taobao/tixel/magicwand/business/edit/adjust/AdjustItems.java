/*
 * Lists the twelve adjust options offered to the user, each pairing an effect property key with a
 * display label and a selector icon.
 */
package com.taobao.tixel.magicwand.business.edit.adjust;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.OptionItem;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AdjustItems {
    /**
     * The single shared instance; the private constructor keeps others from being made.
     */
    public static final AdjustItems INSTANCE = new AdjustItems();

    private AdjustItems() {
    }

    public final List<OptionItem<String>> getAdjustItems() {
        // Builds a new list on each call. Every key must appear in AdjustRanges.RANGES, since
        // AdjustHelper reads a missing key as 0 and ignores writes to it. The order matches the
        // RANGES order.
        return CollectionsKt.listOf(
                new OptionItem<>("brightnessIntensity", "亮度", R.drawable.selector_adjust_brightness),
                new OptionItem<>("contrastIntensity", "对比度", R.drawable.selector_adjust_contrast),
                new OptionItem<>("saturationIntensity", "饱和度", R.drawable.selector_adjust_saturation),
                new OptionItem<>("sortlightIntensity", "光感", R.drawable.selector_adjust_light_soft_light),
                new OptionItem<>("highpassIntensity", "锐化", R.drawable.selector_adjust_sharpen),
                new OptionItem<>("highlightIntensity", "高光", R.drawable.selector_adjust_highlight),
                new OptionItem<>("shadowIntensity", "阴影", R.drawable.selector_adjust_shadow),
                new OptionItem<>("temperatureIntensity", "色温", R.drawable.selector_adjust_color_temperature),
                new OptionItem<>("hueIntensity", "色调", R.drawable.selector_adjust_tint),
                new OptionItem<>("fadeIntensity", "褪色", R.drawable.selector_adjust_fade),
                new OptionItem<>("cornRadiusIntensity", "暗角", R.drawable.selector_adjust_vignetting),
                new OptionItem<>("noiseIntensity", "颗粒", R.drawable.selector_adjust_particle)
        );
    }
}
