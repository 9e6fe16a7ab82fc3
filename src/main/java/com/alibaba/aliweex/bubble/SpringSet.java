package com.alibaba.aliweex.bubble;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Springs that run together as one animation: listeners hear one start, and one end when the
 * last spring has come to rest (or the set is cancelled).
 */
public class SpringSet {

    /** Told when the set starts and when all its springs have ended. */
    public interface SpringListener {
        void onSpringStart(SpringSet set);

        void onSpringEnd(SpringSet set);
    }

    private final List<SpringAnimation> springs = new ArrayList<>();
    private final List<SpringListener> listeners = new ArrayList<>();
    private int running;

    private final DynamicAnimation.OnAnimationEndListener endListener = new DynamicAnimation.OnAnimationEndListener() {
        @Override
        public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
            if (running > 0 && --running == 0) {
                for (SpringListener listener : new ArrayList<>(listeners)) {
                    listener.onSpringEnd(SpringSet.this);
                }
            }
        }
    };

    public void playTogether(SpringAnimation... animations) {
        for (SpringAnimation animation : animations) {
            if (animation != null && !springs.contains(animation)) {
                springs.add(animation);
                animation.addEndListener(endListener);
            }
        }
    }

    public void addListener(SpringListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** False when the listener was not on this set. */
    public boolean removeListener(SpringListener listener) {
        return listeners.remove(listener);
    }

    public boolean isRunning() {
        return running > 0;
    }

    public void start() {
        if (springs.isEmpty()) {
            return;
        }
        running = springs.size();
        for (SpringListener listener : new ArrayList<>(listeners)) {
            listener.onSpringStart(this);
        }
        for (SpringAnimation spring : springs) {
            spring.start();
        }
    }

    public void cancel() {
        for (SpringAnimation spring : springs) {
            spring.cancel();
        }
        running = 0;
    }
}
