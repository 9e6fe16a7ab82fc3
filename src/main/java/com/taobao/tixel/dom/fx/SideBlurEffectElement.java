package com.taobao.tixel.dom.fx;

import com.taobao.tixel.dom.v1.Track;

/**
 * Fills the sides of a narrower video with a blurred copy of it.
 */
public interface SideBlurEffectElement extends Track {

    int getBlurRadius();

    int getObjectFit();
}
