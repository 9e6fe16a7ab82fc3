// Stand-in for the renderer's image content: how a color lookup table image is divided into cells.
package com.taobao.tixel.content.image;

import com.taobao.tixel.content.grid.GridSpec;

public class ColorPaletteDescription extends GridSpec {
}
