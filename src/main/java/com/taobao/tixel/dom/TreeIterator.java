/*
 * Walks a node tree in depth-first pre-order using only the Node links. Its sole state is the next
 * node to return, so it needs no stack.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;

public class TreeIterator implements Iterator {

    private Node cursor;

    public TreeIterator(Node node) {
        this.cursor = node;
    }

    /**
     * Prefers the first child. Otherwise it climbs from node through its ancestors until one has a
     * next sibling, and returns null once the top is reached with none.
     */
    static Node findNextNode(Node node) {

        {
            Node child = node.getFirstChild();
            if (null != child) {
                return child;
            }
        }

        do {
            Node sibling = node.getNextSibling();
            if (null != sibling) {
                return sibling;
            }

            node = node.getParentNode();
        } while (null != node);

        return null;
    }

    public Node nextNode() {
        Node ret = cursor;
        cursor = findNextNode(cursor);
        return ret;
    }

    @Override
    public boolean hasNext() {
        return null != cursor;
    }

    @Override
    public Object next() {
        return nextNode();
    }
}
