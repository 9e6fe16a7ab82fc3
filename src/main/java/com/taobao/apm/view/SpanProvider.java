/*
 * Supplies spans: one for a given view, a legacy one, and the root.
 */
package com.taobao.apm.view;

import android.view.View;

public interface SpanProvider {
    Span getSpan(View view);

    @Deprecated
    Span getLegacySpan();

    Span getRootSpan();
}
