/*
 * Keeps one process-wide list of animation listeners, which containers add and remove through the
 * shared instance. The dispatch methods call each listener registered at that moment, in the order
 * they were added, passing on only the animation type.
 */
package com.alibaba.aliweex.bubble;

import java.util.ArrayList;
import java.util.List;

/** Passes the start and end of bubble animations on to the containers' animation listeners. */
public class BubbleEventCenter {

    /** The kinds of bubble animation. */
    public enum AnimationType {
        MoveLeft,
        MoveRight,
        EdgeBounceLeft,
        EdgeBounceRight,
        ReplaceScale
    }

    private static final BubbleEventCenter INSTANCE = new BubbleEventCenter();
    private final List<BubbleContainer.OnAnimationListener> listeners = new ArrayList<>();

    public static BubbleEventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addAnimationListener(BubbleContainer.OnAnimationListener listener) {
        // Null and duplicate listeners are ignored, so a listener is called once per event and a
        // single remove drops it.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAnimationListener(BubbleContainer.OnAnimationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copied under the lock so listeners can add or remove themselves during a dispatch, and the
     * callbacks run without holding the lock.
     */
    private synchronized List<BubbleContainer.OnAnimationListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public void dispatchAnimationStart(AnimationType type, BubbleView bubble) {
        for (BubbleContainer.OnAnimationListener listener : snapshot()) {
            listener.onAnimationStart(type);
        }
    }

    public void dispatchAnimationEnd(AnimationType type, BubbleView bubble) {
        for (BubbleContainer.OnAnimationListener listener : snapshot()) {
            listener.onAnimationEnd(type);
        }
    }
}
