/*
 * Inert span that reports not alive and returns itself from each setter, keeping call chains
 * working.
 */
package com.taobao.apm.view;

class NoopSpan implements Span {

    @Override
    public boolean isAlive() {
        return false;
    }

    @Override
    public Span putProperty(String key, Object value) {
        return this;
    }

    @Override
    public Span putLongProperty(String key, long value) {
        return this;
    }
}
