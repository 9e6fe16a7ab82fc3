package com.taobao.tixel.dom.graphics;

import com.taobao.tixel.dom.node.ColorNode;

/**
 * A paint of one colour.
 */
public interface SolidColor extends ColorNode {
}
