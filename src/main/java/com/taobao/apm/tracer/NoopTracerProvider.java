/*
 * Hands out a new do-nothing tracer on each call and ignores any requested name.
 */
package com.taobao.apm.tracer;

public class NoopTracerProvider implements TracerFactory {
    @Override
    public Tracer newTracer() {
        return new NoopTracer();
    }

    @Override
    public Tracer newNamedTracer(String name) {
        return newTracer();
    }

}
