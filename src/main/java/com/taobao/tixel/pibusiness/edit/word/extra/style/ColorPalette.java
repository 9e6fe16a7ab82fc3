/*
 * Holds the default swatch colors that ColorView shows when it is created.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.style;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

class ColorPalette {

    /**
     * Forty-nine ARGB colors in display order: entry i becomes swatch i with left margin i ×
     * itemSize + UiStyles.dp2, so entry 10 starts ten swatch widths in, and tapping it reports
     * exactly this int to the callback. The two literals carry full alpha. ColorView keeps this
     * array by reference, so writing into it would change what later taps report, though not the
     * swatch backgrounds already set.
     */
    static final int[] DEFAULT_COLORS = {

            0xFFFFFFFF,
            UiStyles.colorHexADADAD,
            UiStyles.colorHex3D3D3D,
            UiStyles.colorHex191919,
            0xFF000000,
            UiStyles.colorHexFECCC2,
            UiStyles.colorHexF4998B,
            UiStyles.colorHexE4434E,
            UiStyles.colorHexBC1D34,
            UiStyles.colorHexC00219,
            UiStyles.colorHexFEE768,
            UiStyles.colorHexFAAD4C,
            UiStyles.colorHexFF7020,
            UiStyles.colorHexFE0000,
            UiStyles.colorHexFFEFF1,
            UiStyles.colorHexFEDEE3,
            UiStyles.colorHexFE97B5,
            UiStyles.colorHexFF3E9A,
            UiStyles.colorHexFF0070,
            UiStyles.colorHexEAD1E6,
            UiStyles.colorHexDD9BD8,
            UiStyles.colorHexC750AE,
            UiStyles.colorHexB3028D,
            UiStyles.colorHex71018C,
            UiStyles.colorHex8ED2FB,
            UiStyles.colorHex7BA9EC,
            UiStyles.colorHex235BAC,
            UiStyles.colorHex1D1B8B,
            UiStyles.colorHex280083,
            UiStyles.colorHex94E9F7,
            UiStyles.colorHex5CE6FE,
            UiStyles.colorHex09B2D3,
            UiStyles.colorHex008BC3,
            UiStyles.colorHex003F7F,
            UiStyles.colorHexDAF0E9,
            UiStyles.colorHexABD2C5,
            UiStyles.colorHex00B59E,
            UiStyles.colorHex008D7E,
            UiStyles.colorHex026B4F,
            UiStyles.colorHexCBEAA4,
            UiStyles.colorHex9DD486,
            UiStyles.colorHex9CB62E,
            UiStyles.colorHex638825,
            UiStyles.colorHex226631,
            UiStyles.colorHexE5DABE,
            UiStyles.colorHexD7C48F,
            UiStyles.colorHexA77F56,
            UiStyles.colorHex77422A,
            UiStyles.colorHex3F3128

    };
}
