/*
 * Adapts an RxJava error consumer to a two-argument result function. Each error is passed on as
 * false plus the throwable's message. An empty string replaces the message when the throwable or
 * its message is null.
 */
package com.taobao.tixel.magicwand.business.templatedetail;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function2;

final class ErrorConsumer<T> implements Consumer<Throwable> {
    final Function2 onResult;

    ErrorConsumer(Function2 onResult) {
        this.onResult = onResult;
    }

    public final void accept(Throwable it) {
        Function2 onResult = this.onResult;
        boolean canShowMsg = false;
        String canShowMsg2 = it != null ? it.getMessage() : null;
        if (canShowMsg2 == null) {
            canShowMsg2 = "";
        }
        onResult.invoke(canShowMsg, canShowMsg2);
    }
}
