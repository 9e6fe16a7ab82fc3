/*
 * RxJava error consumer that reports any Throwable to a Kotlin two-argument callback as (false,
 * null), dropping the error itself.
 */
package com.taobao.tixel.magicwand.common.network;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class ErrorCallbackConsumer<T> implements Consumer<Throwable> {
    final Function2 callback;

    ErrorCallbackConsumer(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.invoke(false, null);
    }
}
