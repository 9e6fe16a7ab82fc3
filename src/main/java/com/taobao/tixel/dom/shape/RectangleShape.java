package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.v1.canvas.Shape2D;

/**
 * A rectangle, optionally with rounded corners.
 */
public interface RectangleShape extends Shape2D {

    float getCornerRadius();

    void setCornerRadius(float cornerRadius);
}
