/*
 * Adapts an Rx error callback to a two-argument Kotlin function. It invokes the function with
 * false and the error's message, or with an empty string when the throwable or its message is
 * null.
 */
package com.taobao.tixel.pibusiness.template.detail;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class ErrorConsumer<T> implements Consumer<Throwable> {
    final Function2 handler;

    ErrorConsumer(final Function2 handler) {
        this.handler = handler;
    }

    public final void accept(final Throwable t) {
        Function2 handler = this.handler;
        String str = "";
        Boolean value = Boolean.valueOf(false);
        String string;
        if (t == null || (string = t.getMessage()) == null) {
            string = str;
        }
        handler.invoke(value, string);
    }
}
