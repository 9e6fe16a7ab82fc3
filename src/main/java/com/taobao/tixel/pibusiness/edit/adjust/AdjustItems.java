/*
 * Provides the twelve colour adjustment options shown to the user; each one pairs an AdjustConfig
 * key with a label and a selector drawable.
 */
package com.taobao.tixel.pibusiness.edit.adjust;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.OptionItem;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AdjustItems {
    /**
     * Single shared instance; the private constructor blocks any other.
     */
    public static final AdjustItems instance = new AdjustItems();

    private AdjustItems() {
    }

    public final List<OptionItem<String>> getItems() {
        // Keys appear in the same order as in AdjustConfig's map and must match its entries,
        // because ColorAdjustUtil returns 0 or does nothing for keys it lacks. A new list is built
        // on every call.
        return CollectionsKt.listOf(new OptionItem[]{new OptionItem<>("brightnessIntensity", "\u4eae\u5ea6", AppResources.DrawableRes.selector_adjust_brightness), new OptionItem<>("contrastIntensity", "\u5bf9\u6bd4\u5ea6", AppResources.DrawableRes.selector_adjust_contrast), new OptionItem<>("saturationIntensity", "\u9971\u548c\u5ea6", AppResources.DrawableRes.selector_adjust_saturation), new OptionItem<>("sortlightIntensity", "\u5149\u611f", AppResources.DrawableRes.selector_adjust_light_soft_light), new OptionItem<>("highpassIntensity", "\u9510\u5316", AppResources.DrawableRes.selector_adjust_sharpen), new OptionItem<>("highlightIntensity", "\u9ad8\u5149", AppResources.DrawableRes.selector_adjust_highlight), new OptionItem<>("shadowIntensity", "\u9634\u5f71", AppResources.DrawableRes.selector_adjust_shadow), new OptionItem<>("temperatureIntensity", "\u8272\u6e29", AppResources.DrawableRes.selector_adjust_color_temperature), new OptionItem<>("hueIntensity", "\u8272\u8c03", AppResources.DrawableRes.selector_adjust_tint), new OptionItem<>("fadeIntensity", "\u892a\u8272", AppResources.DrawableRes.selector_adjust_fade), new OptionItem<>("cornRadiusIntensity", "\u6697\u89d2", AppResources.DrawableRes.selector_adjust_vignetting), new OptionItem<>("noiseIntensity", "\u9897\u7c92", AppResources.DrawableRes.selector_adjust_particle)});
    }
}
