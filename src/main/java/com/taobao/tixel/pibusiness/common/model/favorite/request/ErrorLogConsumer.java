/*
 * RxJava error consumer that prints the stack trace of any non-null throwable and otherwise
 * ignores it; INSTANCE is one shared, stateless instance.
 */
package com.taobao.tixel.pibusiness.common.model.favorite.request;

import io.reactivex.functions.Consumer;

 final class ErrorLogConsumer<T> implements Consumer<Throwable> {
    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    @Override
    public final void accept(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }
}
