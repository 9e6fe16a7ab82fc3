/*
 * Process-wide singleton that forwards both factory calls to a delegate. The delegate is a no-op
 * provider that no code here replaces, so every tracer it returns ignores its calls.
 */
package com.taobao.apm.tracer;

public class TracerProvider implements TracerFactory {
    private static final TracerProvider instance = new TracerProvider();


    public static TracerProvider getInstance() {
        return instance;
    }

    private TracerProvider() {
    }

    private TracerFactory delegate = new NoopTracerProvider();

    @Override
    public Tracer newTracer() {
        return delegate.newTracer();
    }

    @Override
    public Tracer newNamedTracer(String name) {
        return delegate.newNamedTracer(name);
    }
}
