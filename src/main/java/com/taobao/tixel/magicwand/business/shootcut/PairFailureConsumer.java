/*
 * RxJava error handler that drops the throwable and calls the stored two-argument callback with
 * false and null, meaning failure with no result.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

@kotlin.Metadata
final class PairFailureConsumer<T> implements Consumer<Throwable> {
    final Function2 callback;

    PairFailureConsumer(Function2 function2) {
        this.callback = function2;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Throwable th) {
        this.callback.invoke(false, null);
    }
}
