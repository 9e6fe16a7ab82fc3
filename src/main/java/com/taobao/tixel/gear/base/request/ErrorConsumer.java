/*
 * Rx error consumer that passes each Throwable to a Kotlin one-argument function, and does nothing
 * when no function was given.
 */
package com.taobao.tixel.gear.base.request;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class ErrorConsumer<T> implements Consumer<Throwable> {
	ErrorConsumer(Function1 onError) {
		this.onError = onError;
	}

	@Override
	public final void accept(Throwable throwable) {
		if(onError != null) {
		onError.invoke(throwable);
		}
	}

	final Function1 onError;
}
