/*
 * Process-wide registry that keeps frame callbacks grouped by target object and drives them from a
 * clock supplied by the caller: updateFrameTime stores the time and at once calls every registered
 * callback with it.
 */
package com.taobao.ugcvision.core.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationScheduler {

    /**
     * Keyed by target so removeTarget can drop all of one object's animations at once.
     */
    private final Map<Object, List<FrameCallback>> callbacks = new HashMap<>();

    private volatile long frameTime;

    public static AnimationScheduler getInstance() {
        return SchedulerHolder.INSTANCE;
    }

    private static class SchedulerHolder {
        private static final AnimationScheduler INSTANCE = new AnimationScheduler();
    }

    public synchronized void addCallback(Object target, FrameCallback callback) {
        List<FrameCallback> list = callbacks.get(target);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(target, list);
        }

        // The same callback is added only once per target, compared with equals.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public synchronized void dispatchFrame() {
        for (List<FrameCallback> list : callbacks.values()) {
            // Walks each list from last to first, on the caller's thread and while holding the
            // lock, so callbacks cannot be added or removed mid-dispatch from other threads.
            int position = list.size() - 1;
            while (position >= 0) {
                list.get(position).doAnimationFrame(frameTime);
                position--;
            }
        }
    }

    public synchronized void clearAll() {
        callbacks.clear();
    }

    public synchronized void removeTarget(Object target) {
        callbacks.remove(target);
    }

    public synchronized void updateFrameTime(long frameTime) {
        this.frameTime = frameTime;
        dispatchFrame();
    }

    public interface FrameCallback {
        void doAnimationFrame(long frameTime);
    }
}
