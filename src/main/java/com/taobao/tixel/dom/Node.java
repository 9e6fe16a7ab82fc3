/*
 * Contract for tree nodes with DOM-style editing: each node has ordered children, reachable
 * through first and last child, next sibling and parent links, and can be cloned.
 */
package com.taobao.tixel.dom;

import androidx.annotation.NonNull;

public interface Node {

    void appendChild(@NonNull Node child);

    Node cloneNode(boolean deep);

    NodeCollection<? extends Node> getChildNodes();

    Node getFirstChild();

    Node getLastChild();

    Node getNextSibling();

    Node getParentNode();

    boolean hasChildNodes();

    Node insertBefore(Node newChild, Node refChild);

    void removeChild(@NonNull Node child);

    Node replaceChild(@NonNull Node newChild, @NonNull Node oldChild);

}
