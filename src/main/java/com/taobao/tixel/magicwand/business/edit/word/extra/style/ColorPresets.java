/*
 * Holds the built-in palette that ColorView loads when it is created.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.graphics.Color;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

/**
 * 颜色选择 预设值
 */
class ColorPresets {

    /**
     * Contains 49 colors in display order. ColorView places swatch i at a left margin of dp2 + i ×
     * ITEM_WIDTH and its selection frame at i × ITEM_WIDTH, so reordering the entries moves their
     * swatches. For example, the last entry, index 48, sits at dp2 + 48 × ITEM_WIDTH and is the
     * only one with a right margin. setColorData keeps this exact array rather than a copy, so
     * writes to it change the color a later tap reports.
     */
    static final int[] COLORS = {
        Color.WHITE,
        ThemeConstants.colorADADAD,
        ThemeConstants.color3D3D3D,
        ThemeConstants.color191919,
        Color.BLACK,
        ThemeConstants.colorFECCC2,
        ThemeConstants.colorF4998B,
        ThemeConstants.colorE4434E,
        ThemeConstants.colorBC1D34,
        ThemeConstants.colorC00219,
        ThemeConstants.colorFEE768,
        ThemeConstants.colorFAAD4C,
        ThemeConstants.colorFF7020,
        ThemeConstants.colorFE0000,
        ThemeConstants.colorFFEFF1,
        ThemeConstants.colorFEDEE3,
        ThemeConstants.colorFE97B5,
        ThemeConstants.colorFF3E9A,
        ThemeConstants.colorFF0070,
        ThemeConstants.colorEAD1E6,
        ThemeConstants.colorDD9BD8,
        ThemeConstants.colorC750AE,
        ThemeConstants.colorB3028D,
        ThemeConstants.color71018C,
        ThemeConstants.color8ED2FB,
        ThemeConstants.color7BA9EC,
        ThemeConstants.color235BAC,
        ThemeConstants.color1D1B8B,
        ThemeConstants.color280083,
        ThemeConstants.color94E9F7,
        ThemeConstants.color5CE6FE,
        ThemeConstants.color09B2D3,
        ThemeConstants.color008BC3,
        ThemeConstants.color003F7F,
        ThemeConstants.colorDAF0E9,
        ThemeConstants.colorABD2C5,
        ThemeConstants.color00B59E,
        ThemeConstants.color008D7E,
        ThemeConstants.color026B4F,
        ThemeConstants.colorCBEAA4,
        ThemeConstants.color9DD486,
        ThemeConstants.color9CB62E,
        ThemeConstants.color638825,
        ThemeConstants.color226631,
        ThemeConstants.colorE5DABE,
        ThemeConstants.colorD7C48F,
        ThemeConstants.colorA77F56,
        ThemeConstants.color77422A,
        ThemeConstants.color3F3128
    };

}
