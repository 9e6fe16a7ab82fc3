/*
 * Base of a tree of elements, each mirrored by a native object at nPtr. The Java side keeps a
 * parent link and a doubly linked child list with first and last pointers; each structural change
 * calls the native side first and updates the Java links only when it reports success. Mutators
 * call mutationGuard, which throws once the element is disposed (nPtr is 0). Only a detached root
 * can be released: its children are disposed recursively from last to first, then its own native
 * object, and finalize reports any element collected with a nonzero handle.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.log.Logger;

public abstract class Element {
    private static final String TAG = "Element";

    private static native boolean nAppendChild(long ptr, long child);

    private static native boolean nDispose(long ptr);

    private static native boolean nRemoveChild(long ptr, long child);

    private static native void nSetInPoint(long ptr, float value);

    private static native void nSetOutPoint(long ptr, float value);

    private static native void nSetVisible(long ptr, boolean visible);

    private static native void nSetWidth(long ptr, float value);

    private static native void nSetHeight(long ptr, float value);

    private static native void nSetX(long ptr, float value);

    private static native void nSetY(long ptr, float value);

    private Element firstChild;

    private Element lastChild;

    private Element parentNode;

    private Element nextSibling;

    private Element previousSibling;

    /**
     * 0 means disposed; otherwise set by doInitialize during construction.
     */
    protected long nPtr;

    /**
     * Java-side copy of visibility, true by default.
     */
    private boolean visible = true;

    Element() {
        // doInitialize runs inside the base constructor, before subclass field initializers, so
        // implementations must not rely on instance fields.
        nPtr = doInitialize();
    }

    private static <T> T throwRTE() {
        return null;
    }

    /**
     * A child that already has a parent is removed from it first, so appending moves it. Then the
     * native link is made before the Java one. Both elements must be undisposed.
     */
    public final Element appendChild(@NonNull Element child) {
        mutationGuard();
        child.mutationGuard();

        // A child already under this element is also removed and re-appended, so it moves to the
        // end.
        if (null != child.parentNode) {
            // remove from current parent
            child.parentNode.removeChild(child);
        }

        // On native failure the Java links are left unchanged.
        if (!nAppendChild(nPtr, child.nPtr)) {
            return throwRTE();
        }

        // linked list
        if (null == firstChild) {
            firstChild = child;
        }
        else {
            // lastChild is non-null whenever firstChild is, so the new child is linked after it.
            lastChild.nextSibling = child;
            child.previousSibling = lastChild;
        }
        lastChild = child;

        // set parent
        child.parentNode = this;

        return child;
    }

    private final void dispatchDispose() {
        // Removing from the end touches only lastChild each time; each removed child then disposes
        // its own subtree.
        while (null != lastChild) {
            removeChild(lastChild).dispose();
        }
    }

    private void dispose() {
        dispatchDispose();
        doDispose();
    }

    private void doDispose() {
        if (!nDispose(nPtr)) {
            throwRTE();
        }
        // A zero handle makes mutationGuard throw and makes release a no-op afterwards.
        nPtr = 0;
    }

    abstract long doInitialize();

    @Override
    protected void finalize() {
        // An element collected without being released is logged and reported with code 0.
        if (0 != nPtr) {
            final String message = "leaking element " + this;
            Logger.error(TAG, message);
            Trackers.sendError(0, new RuntimeException(message));
        }
    }

    @Nullable
    public Element getFirstChild() {
        return firstChild;
    }

    @Nullable
    public Element getLastChild() {
        return lastChild;
    }

    long getNativeHandle() {
        return nPtr;
    }

    public Element getNextSibling() {
        return nextSibling;
    }

    public Element getParentNode() {
        return parentNode;
    }

    public Element getPreviousSibling() {
        return previousSibling;
    }

    public boolean isVisible() {
        return visible;
    }

    protected final void mutationGuard() {
        if (0 == nPtr) {
            throw new IllegalStateException();
        }
    }

    public void release() {
        // An attached element must first be removed from its parent; otherwise only an error is
        // logged.
        if (null != parentNode) {
            Logger.error(TAG, "attempting to release an attached Element");
            return;
        }
        if (0 == nPtr) {
            return;
        }
        dispose();
    }

    public final Element removeChild(@NonNull Element child) {
        mutationGuard();
        child.mutationGuard();

        // Also rejects a child that has no parent at all.
        if (this != child.parentNode) {
            throw new IllegalArgumentException("the element is not a child");
        }

        if (!nRemoveChild(nPtr, child.nPtr)) {
            return throwRTE();
        }

        // linked list
        final Element prev = child.previousSibling;
        final Element next = child.nextSibling;
        // For example, removing B from A, B, C sets A.next to C and C.prev to A, and leaves first
        // and last unchanged.
        if (null != prev) {
            prev.nextSibling = next;
        }
        if (null != next) {
            next.previousSibling = prev;
        }
        if (child == firstChild) {
            firstChild = next;
            if (null != firstChild) {
                firstChild.previousSibling = null;
            }
        }
        if (child == lastChild) {
            lastChild = prev;
            if (null != lastChild) {
                lastChild.nextSibling = null;
            }
        }

        // clear parent and sibling links
        child.parentNode = null;
        child.nextSibling = null;
        child.previousSibling = null;

        return child;
    }

    public void setInPoint(float value) {
        mutationGuard();
        nSetInPoint(nPtr, value);
    }

    public void setOutPoint(float value) {
        mutationGuard();
        nSetOutPoint(nPtr, value);
    }

    public void setPosition(float x, float y) {
        mutationGuard();
        nSetX(nPtr, x);
        nSetY(nPtr, y);
    }

    public void setSize(float w, float h) {
        mutationGuard();
        nSetWidth(nPtr, w);
        nSetHeight(nPtr, h);
    }

    public void setVisible(boolean visible) {
        mutationGuard();
        // The Java copy is updated before the native call, so isVisible reflects the last request.
        this.visible = visible;
        nSetVisible(nPtr, visible);
    }
}
