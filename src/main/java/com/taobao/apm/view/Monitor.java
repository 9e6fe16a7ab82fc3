/*
 * Groups three per-view helpers behind one interface: an exposure tracker, a counter and a
 * property tracker. A shared no-op instance is available as NOOP for callers that need a fallback.
 */
package com.taobao.apm.view;

import androidx.annotation.NonNull;

import java.util.Map;

public interface Monitor {
    Monitor NOOP = new MonitorImpl();

    @NonNull
    ExposureTracker getExposureTracker();

    @NonNull
    Counter getCounter();

    @NonNull
    PropertyTracker getPropertyTracker();

    interface PropertyTracker {
        void addProperty(String key, Object value);
    }

    interface Counter {
        void increment(long value);
    }

    interface ExposureTracker {
        void onExpose();

        void onHide();

        void onClick();

        void track(String eventId, String arg, Map<String, Object> properties);
    }
}
