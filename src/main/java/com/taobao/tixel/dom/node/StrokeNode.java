/*
 * Paint node used for strokes; adds no members.
 */
package com.taobao.tixel.dom.node;

public interface StrokeNode extends PaintNode {

}
