package com.taobao.tixel.dom;

/**
 * A tree of nodes under one document element; makes the nodes that go in it.
 */
public interface Document {

    /** Takes node out of its current parent so that it can be put in this document. */
    <T extends Node> T adoptNode(T node);

    /** A new node of the given interface type, or null when the type is not known. */
    <T extends Node> T createNode(Class<T> type);

    Element getDocumentElement();

    /** A helper of the given type for building nodes, or null when there is none. */
    <T> T getFactory(Class<T> type);
}
