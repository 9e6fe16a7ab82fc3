package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.effect.PathAnimation;

/**
 * A shape drawn along a path, such as a graffiti or mosaic stroke.
 */
public interface PathShape2D extends PathAnimation {
}
