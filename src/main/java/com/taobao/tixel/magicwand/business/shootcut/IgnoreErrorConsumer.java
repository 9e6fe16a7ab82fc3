/*
 * RxJava error handler that does nothing, shared as one instance, so a subscription can take
 * errors without RxJava's missing-handler error.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import io.reactivex.functions.Consumer;

@kotlin.Metadata
final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    IgnoreErrorConsumer() {
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Throwable th) {
    }
}
