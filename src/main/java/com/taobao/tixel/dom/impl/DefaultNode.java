/*
 * Implements Node as a doubly linked list of children. Each node keeps parent, previous and next
 * sibling links, plus first and last child and a count, and acts as its own child collection.
 * Insertions, removals and replacements rewire these links in place and keep childCount,
 * firstChild and lastChild consistent. Before attaching a node that already has a parent,
 * appendChild and replaceChild detach it, while insertBefore rejects it. Cloning copies fields
 * shallowly and then clears the links. Deep cloning rebuilds the subtree through appendChild.
 * Every Node argument is cast to DefaultNode, so other implementations fail with
 * ClassCastException.
 */
package com.taobao.tixel.dom.impl;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeCollection;

import java.io.Serializable;
import java.util.Iterator;

public class DefaultNode implements Node, NodeCollection<DefaultNode>, Serializable, Cloneable {

    /**
     * Ends of the child list; both are null exactly when the node has no children.
     */
    private DefaultNode firstChild;
    private DefaultNode lastChild;

    /**
     * Links to neighbours under the same parent. They are null at the ends of the list and
     * whenever parentNode is null.
     */
    private DefaultNode previousSibling;
    private DefaultNode nextSibling;
    private DefaultNode parentNode;

    /**
     * Number of children, updated with every link change; getLength and hasChildNodes read it
     * instead of walking the list.
     */
    private int childCount;

    public DefaultNode() {

    }

    @Override
    public void appendChild(@NonNull Node child) {
        DefaultNode childNode = (DefaultNode)child;
        DefaultNode parentNode = childNode.parentNode;
        if (null != parentNode) {
            parentNode.removeChild(childNode);
        }

        if (null == this.firstChild) {
            this.firstChild = childNode;
            this.lastChild = childNode;
            this.childCount = 1;
        } else {
            this.lastChild.nextSibling = childNode;
            childNode.previousSibling = lastChild;

            this.lastChild = childNode;
            ++this.childCount;
        }
        childNode.parentNode = this;
    }

    @Override
    protected final DefaultNode clone() throws CloneNotSupportedException {
        DefaultNode clone = (DefaultNode)super.clone();

        clone.firstChild = null;
        clone.lastChild = null;
        clone.previousSibling = null;
        clone.nextSibling = null;
        clone.parentNode = null;
        clone.childCount = 0;

        return clone;
    }

    @Override
    public final DefaultNode cloneNode(boolean deep) {
        try {
            DefaultNode clone = this.clone();

            if (deep) {
                for (Node child : getChildNodes()) {
                    clone.appendChild(child.cloneNode(true));
                }
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @JSONField(serialize = false)
    public NodeCollection<DefaultNode> getChildNodes() {
        return this;
    }

    @Override
    @JSONField(serialize = false)
    public Node getFirstChild() {
        return firstChild;
    }

    @Override
    @JSONField(serialize = false)
    public Node getLastChild() {
        return lastChild;
    }

    @Override
    @JSONField(serialize = false)
    public int getLength() {
        return childCount;
    }

    @Override
    @JSONField(serialize = false)
    public Node getNextSibling() {
        return nextSibling;
    }

    @Override
    @JSONField(serialize = false)
    public Node getParentNode() {
        return parentNode;
    }

    /**
     * Not part of Node; forwards to the typed variant below.
     */
    @JSONField(serialize = false)
    public Node getPreviousSibling() {
        return getPreviousSibling_2();
    }

    @JSONField(serialize = false)
    public DefaultNode getPreviousSibling_2() {
        return previousSibling;
    }

    @Override
    @JSONField(serialize = false)
    public boolean hasChildNodes() {
        return childCount > 0;
    }

    @Override
    public Node insertBefore(Node newChild, Node refChild) {
        DefaultNode newNode = (DefaultNode)newChild;
        DefaultNode refNode = (DefaultNode)refChild;
        if (this != refNode.parentNode) {
            throw new IllegalArgumentException("the reference node is not a child");
        }

        if (null != newNode.parentNode) {
            throw new IllegalArgumentException("the node is already attached");
        }

        // hook the previous node
        {
            // With no previous sibling the reference node was first, so the new node becomes
            // firstChild.
            DefaultNode previousSibling = refNode.previousSibling;
            if (null == previousSibling) {
                firstChild = newNode;
            } else {
                previousSibling.nextSibling = newNode;
                newNode.previousSibling = previousSibling;
            }
        }

        newNode.parentNode = this;
        newNode.nextSibling = refNode;
        refNode.previousSibling = newNode;

        ++childCount;
        return newNode;
    }

    @Override
    public DefaultNode item(int index) {
        DefaultNode current = firstChild;
        for (int i = 0; i < index; ++i) {
            if (null == current) {
                return null;
            }
            current = current.nextSibling;
        }
        return current;
    }

    @Override
    public Iterator<DefaultNode> iterator() {
        return new NodeIterator(firstChild);
    }

    @Override
    public void removeChild(Node child) {
        DefaultNode childNode = (DefaultNode)child;
        if (this != childNode.parentNode) {
            throw new IllegalArgumentException("the track is not a child");
        }
        DefaultNode previous = childNode.previousSibling;
        DefaultNode next = childNode.nextSibling;

        if (null != previous) {
            previous.nextSibling = next;
        } else {
            firstChild = next;
            if (null != firstChild) {
                firstChild.previousSibling = null;
            }
        }

        if (null != next) {
            next.previousSibling = previous;
        } else {
            lastChild = previous;
            if (null != lastChild) {
                lastChild.nextSibling = null;
            }
        }

        childNode.parentNode = null;
        childNode.nextSibling = null;
        childNode.previousSibling = null;
        --childCount;
    }

    @Override
    public Node replaceChild(@NonNull Node newChild, @NonNull Node oldChild) {
        DefaultNode newNode = (DefaultNode)newChild;
        DefaultNode oldNode = (DefaultNode)oldChild;
        if (oldNode == newNode) {
            throw new IllegalArgumentException("current and replacement are the same");
        }
        if (this != oldNode.parentNode) {
            throw new IllegalArgumentException("not a child");
        }

        {
            // newChild is detached before oldChild's neighbours are read. If it was an adjacent
            // sibling here, removal has already relinked them, so the reads below see the updated
            // list. childCount stays correct: removal decremented it, and the swap itself adds
            // none.
            DefaultNode parentNode = newNode.parentNode;
            if (null != parentNode) {
                parentNode.removeChild(newNode);
            }
        }

        oldNode.parentNode = null;

        newNode.parentNode = this;

        // replace previous sibling
        {
            newNode.previousSibling = oldNode.previousSibling;
            if (null != oldNode.previousSibling) {
                oldNode.previousSibling.nextSibling = newNode;
            } else {
                firstChild = newNode;
            }
        }

        // replace next sibling
        {
            newNode.nextSibling = oldNode.nextSibling;
            if (null != oldNode.nextSibling) {
                oldNode.nextSibling.previousSibling = newNode;
            } else {
                lastChild = newNode;
            }
        }

        oldNode.previousSibling = null;
        oldNode.nextSibling = null;

        return oldNode;
    }

    private static class NodeIterator implements Iterator {

        private DefaultNode current;

        public NodeIterator(DefaultNode current) {
            this.current = current;
        }

        public DefaultNode nextNode() {
            DefaultNode ret = current;
            current = current.nextSibling;
            return ret;
        }

        @Override
        public boolean hasNext() {
            return null != current;
        }

        @Override
        public Object next() {
            return nextNode();
        }
    }
}
