/*
 * Property node used for paints; adds no members.
 */
package com.taobao.tixel.dom.node;

import com.taobao.tixel.dom.PropertyNode;

public interface PaintNode extends PropertyNode {

}
