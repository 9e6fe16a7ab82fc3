/*
 * Helper that starts a pre-order tree walk at a given node.
 */
package com.taobao.tixel.dom;

import java.util.Iterator;

public class NodeUtils {

    /**
     * The returned iterator yields root itself first, then the nodes that follow it in pre-order.
     */
    public static Iterator<Node> childIterator(Node root) {
        return new TreeIterator(root);
    }
}
