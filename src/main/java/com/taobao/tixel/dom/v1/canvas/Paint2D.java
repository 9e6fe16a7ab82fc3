package com.taobao.tixel.dom.v1.canvas;

/**
 * Describes how the filling or stroking of color is performed.
 */
public interface Paint2D {
}
