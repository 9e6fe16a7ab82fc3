/*
 * Shared stateless Rx error consumer that only prints the throwable's stack trace, reached through
 * INSTANCE.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import io.reactivex.functions.Consumer;

final class PrintErrorConsumer<T> implements Consumer<Throwable> {

    public static final PrintErrorConsumer INSTANCE = new PrintErrorConsumer();

    @Override
    public final void accept(final Throwable throwable) {
        throwable.printStackTrace();
    }
}
