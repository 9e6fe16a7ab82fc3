/*
 * Shape-based animation with an optional path; getPath may return null.
 */
package com.taobao.tixel.dom.effect;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.v1.canvas.Path2D;
import com.taobao.tixel.dom.v1.canvas.Shape2D;

public interface PathAnimation extends Shape2D {

    @Nullable Path2D getPath();
}
