/*
 * RxJava error handler that drops the throwable and calls the stored callback with null, so the
 * receiver sees a missing result instead of an exception.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

@kotlin.Metadata
final class NullErrorCallbackConsumer<T> implements Consumer<Throwable> {
    final Function1 callback;

    NullErrorCallbackConsumer(Function1 function1) {
        this.callback = function1;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Throwable th) {
        this.callback.invoke(null);
    }
}
