package com.taobao.tixel.dom.nle;

import com.taobao.tixel.dom.v1.Track;

/**
 * A track with a place on the canvas: position, size, rotation and pivot.
 */
public interface VisualTrack extends Track {

    float getHeight();

    float getPivotX();

    float getPivotY();

    float getPositionX();

    float getPositionY();

    float getRotation();

    float getWidth();
}
