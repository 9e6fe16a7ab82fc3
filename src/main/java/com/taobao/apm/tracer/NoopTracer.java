/*
 * Implements every Tracer callback as an empty method, so callers can record values, properties,
 * events and stages while nothing is kept or reported.
 */
package com.taobao.apm.tracer;

class NoopTracer implements Tracer {
    @Override
    public void recordValue(String name, double value) {

    }

    @Override
    public void addProperty(String key, Object value) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onEvent(String name, Object value) {

    }

    @Override
    public void onStage(String name, long value) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStart(String name) {

    }

    @Override
    public void onStop() {

    }
}
