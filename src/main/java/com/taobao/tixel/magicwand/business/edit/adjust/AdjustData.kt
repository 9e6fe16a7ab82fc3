/*
 * Supplies the fixed catalogue of adjustment options for the adjust bottom dialog. Each entry
 * pairs an effect parameter key with a label and a selector drawable. The keys are the same
 * strings AdjustPresenter passes to AdjustHelper and to the view when it applies one-key adjust
 * results.
 */
package com.taobao.tixel.magicwand.business.edit.adjust

import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogData

object AdjustData {

    /**
     * Builds a new list on every call, in display order, with twelve entries. One-key adjust in
     * AdjustPresenter fills only the first five keys.
     */
    fun itemData(): List<BottomDialogData<String>> {
        return listOf(
            BottomDialogData("brightnessIntensity", "亮度", R.drawable.selector_adjust_brightness),
            BottomDialogData("contrastIntensity", "对比度", R.drawable.selector_adjust_contrast),
            BottomDialogData("saturationIntensity", "饱和度", R.drawable.selector_adjust_saturation),
            BottomDialogData("sortlightIntensity", "光感", R.drawable.selector_adjust_light_soft_light),
            BottomDialogData("highpassIntensity", "锐化", R.drawable.selector_adjust_sharpen),
            BottomDialogData("highlightIntensity", "高光", R.drawable.selector_adjust_highlight),
            BottomDialogData("shadowIntensity", "阴影", R.drawable.selector_adjust_shadow),
            BottomDialogData("temperatureIntensity", "色温", R.drawable.selector_adjust_color_temperature),
            BottomDialogData("hueIntensity", "色调", R.drawable.selector_adjust_tint),
            BottomDialogData("fadeIntensity", "褪色", R.drawable.selector_adjust_fade),
            BottomDialogData("cornRadiusIntensity", "暗角", R.drawable.selector_adjust_vignetting),
            BottomDialogData("noiseIntensity", "颗粒", R.drawable.selector_adjust_particle)
        )
    }
}
