/*
 * RxJava error consumer that ignores the throwable and calls the two-argument callback with false
 * and null.
 */
package com.taobao.tixel.pibusiness.common.network;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function2;

 final class ResultCallbackConsumer<T> implements Consumer<Throwable> {
     final Function2 callback;

      ResultCallbackConsumer(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable it) {
         this.callback.invoke(false, (Object)null);
    }
}
