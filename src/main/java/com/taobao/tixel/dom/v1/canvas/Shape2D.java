package com.taobao.tixel.dom.v1.canvas;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.node.PaintNode;

/**
 * Represents a 2D primitive, graphical shape.
 */
public interface Shape2D extends PaintNode {
    /**
     * Null means no stroke paint is set.
     */
    @Nullable
    Paint2D getStrokePaint();

    float getStrokeWidth();
}
