package com.taobao.tixel.dom;

/**
 * An ordered, indexed run of nodes, such as the children of a node.
 */
public interface NodeCollection<T extends Node> extends Iterable<T> {

    int getLength();

    T item(int index);
}
