/*
 * Shape-based animation that exposes target x and y coordinates.
 */
package com.taobao.tixel.dom.effect;

import com.taobao.tixel.dom.v1.canvas.Shape2D;

public interface ToPointAnimation extends Shape2D {

    float getToX();

    float getToY();

}
