/*
 * Paint that exposes a single ARGB color, read by StyleParser.
 */
package com.taobao.tixel.dom.node;

import androidx.annotation.ColorInt;

import com.taobao.tixel.dom.v1.canvas.Paint2D;

public interface ColorNode extends Paint2D {

    @ColorInt int getColor();

}
