/*
 * Singleton span provider that forwards each of its three lookups to a delegate. While no delegate
 * is set, it returns Span.NOOP, so callers never receive null from that fallback path.
 */
package com.taobao.apm.view;

import android.view.View;

public class SpanProviderHolder implements SpanProvider {

    public static SpanProviderHolder INSTANCE = new SpanProviderHolder();

    private SpanProvider delegate;

    /**
     * Private, so INSTANCE is the only instance created.
     */
    private SpanProviderHolder() {

    }

    @Override
    public Span getSpan(View view) {
        if (delegate == null) {
            return Span.NOOP;
        }

        return delegate.getSpan(view);
    }

    @Override
    public Span getLegacySpan() {
        if (delegate == null) {
            return Span.NOOP;
        }

        return delegate.getLegacySpan();
    }

    @Override
    public Span getRootSpan() {
        if (delegate == null) {
            return Span.NOOP;
        }

        return delegate.getRootSpan();
    }

}
