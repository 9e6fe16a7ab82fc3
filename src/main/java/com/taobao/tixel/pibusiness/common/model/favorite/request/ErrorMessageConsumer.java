/*
 * RxJava error consumer that passes the throwable's message to a DataCallback2's onError, sending
 * null when the throwable itself is null.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request;

import com.taobao.tixel.pibusiness.common.model.DataCallback2;

import io.reactivex.functions.Consumer;

 final class ErrorMessageConsumer<T> implements Consumer<Throwable> {
     final DataCallback2 callback;

      ErrorMessageConsumer(DataCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable e) {
        callback.onError(e != null ? e.getMessage() : null);
    }
}
