// Stand-in for the renderer's content helpers: the layout of the standard 64-level color lookup image.
package com.taobao.taopai.stage.content;

import com.taobao.tixel.content.image.ColorPaletteDescription;

public class ContentCompat {

    /** A 512x512 image of 8x8 cells, each 64x64, with no margins. */
    public static ColorPaletteDescription getDefaultColorPaletteDescription64() {
        ColorPaletteDescription desc = new ColorPaletteDescription();
        desc.gridWidth = 64;
        desc.gridHeight = 64;
        return desc;
    }
}
