/*
 * Do-nothing Monitor in which each getter returns one of the static no-op helpers below. Their
 * methods have empty bodies, so exposure, click, hide, custom track, counter and property calls
 * are all discarded.
 */
package com.taobao.apm.view;

import androidx.annotation.NonNull;

import java.util.Map;

public class MonitorImpl implements Monitor {

    /**
     * These fields are shared by all instances, so every MonitorImpl, including Monitor.NOOP,
     * hands out the same helper objects and the getters never allocate.
     */
    private static final NoopExposureTracker noopExposureTracker = new NoopExposureTracker();

    private static final NoopHolder noopHolder = new NoopHolder();

    private static final NoopCounter noopCounter = new NoopCounter();

    private static final NoopPropertyTracker noopPropertyTracker = new NoopPropertyTracker();

    @NonNull
    @Override
    public Monitor.ExposureTracker getExposureTracker() {
        return noopExposureTracker;
    }

    @NonNull
    @Override
    public Monitor.Counter getCounter() {
        return noopCounter;
    }

    @NonNull
    @Override
    public Monitor.PropertyTracker getPropertyTracker() {
        return noopPropertyTracker;
    }

    /**
     * These are public static nested classes, so they can be created without a MonitorImpl.
     */
    public static class NoopExposureTracker implements Monitor.ExposureTracker {

        @Override
        public void onExpose() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void track(String eventId, String arg, Map<String, Object> properties) {
        }
    }

    public static class NoopHolder {
    }

    public static class NoopCounter implements Monitor.Counter {

        @Override
        public void increment(long delta) {
        }
    }

    public static class NoopPropertyTracker implements Monitor.PropertyTracker {
        @Override
        public void addProperty(String s, Object o) {
        }
    }
}
