/*
 * RxJava error handler that discards the throwable and reports failure by calling the stored
 * one-argument callback with false.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

@kotlin.Metadata
final class BooleanFailureConsumer<T> implements Consumer<Throwable> {
    final Function1 callback;

    BooleanFailureConsumer(Function1 function1) {
        this.callback = function1;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Throwable th) {
        this.callback.invoke(false);
    }
}
