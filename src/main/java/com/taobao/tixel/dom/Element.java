package com.taobao.tixel.dom;

/**
 * A node of a document that carries properties.
 */
public interface Element extends PropertyNode {
}
