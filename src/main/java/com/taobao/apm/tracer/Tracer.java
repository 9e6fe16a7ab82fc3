/*
 * Declares tracer callbacks: start, stop, end, timed stages, events, recorded numeric values and
 * properties.
 */
package com.taobao.apm.tracer;

public interface Tracer {
    void recordValue(String name, double value);

    void addProperty(String name, Object value);

    void onEnd();

    void onEvent(String name, Object value);

    void onStage(String name, long time);

    void onStart();

    void onStart(String name);

    void onStop();
}
