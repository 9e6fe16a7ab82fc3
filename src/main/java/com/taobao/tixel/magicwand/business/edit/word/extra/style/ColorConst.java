/*
 * Holds a fixed palette of 49 swatch colors as packed ARGB ints, written in rows of five.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

class ColorConst {
    /**
     * -1 and -16777216 are the ARGB ints for opaque white and opaque black (the values of
     * Color.WHITE and Color.BLACK). The remaining 47 entries come from UIConst.
     */
    static final int[] COLOR_ARRAY = new int[]{
            -1, UIConst.color_ADADAD, UIConst.color_3D3D3D, UIConst.color_191919, -16777216,
            UIConst.color_FECCC2, UIConst.color_F4998B, UIConst.color_E4434E, UIConst.color_BC1D34, UIConst.color_C00219,
            UIConst.color_FEE768, UIConst.color_FAAD4C, UIConst.color_FF7020, UIConst.color_FE0000, UIConst.color_FFEFF1,
            UIConst.color_FEDEE3, UIConst.color_FE97B5, UIConst.color_FF3E9A, UIConst.color_FF0070, UIConst.color_EAD1E6,
            UIConst.color_DD9BD8, UIConst.color_C750AE, UIConst.color_B3028D, UIConst.color_71018C, UIConst.color_8ED2FB,
            UIConst.color_7BA9EC, UIConst.color_235BAC, UIConst.color_1D1B8B, UIConst.color_280083, UIConst.color_94E9F7,
            UIConst.color_5CE6FE, UIConst.color_09B2D3, UIConst.color_008BC3, UIConst.color_003F7F, UIConst.color_DAF0E9,
            UIConst.color_ABD2C5, UIConst.color_00B59E, UIConst.color_008D7E, UIConst.color_026B4F, UIConst.color_CBEAA4,
            UIConst.color_9DD486, UIConst.color_9CB62E, UIConst.color_638825, UIConst.color_226631, UIConst.color_E5DABE,
            UIConst.color_D7C48F, UIConst.color_A77F56, UIConst.color_77422A, UIConst.color_3F3128
    };
}
