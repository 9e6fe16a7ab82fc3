/*
 * Span that reports liveness and takes properties through chainable setters.
 */
package com.taobao.apm.view;

public interface Span {
    Span NOOP = new NoopSpan();

    boolean isAlive();

    Span putProperty(String key, Object value);

    Span putLongProperty(String key, long value);
}
