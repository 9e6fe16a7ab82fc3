package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.nle.VisualTrack;

/**
 * A track of 2D drawings laid out in its own view box.
 */
public interface DrawingTrack extends VisualTrack {

    float getViewBoxHeight();

    float getViewBoxWidth();

    float getViewBoxX();

    float getViewBoxY();
}
