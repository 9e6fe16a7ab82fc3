/*
 * RxJava success handler that passes each more-video response straight to a stored one-argument
 * callback.
 */
package com.taobao.tixel.magicwand.business.shootcut;

import com.taobao.tixel.magicwand.business.main.shootcut.combine.request.ShootCutMoreVideoResponseData;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

@kotlin.Metadata
final class MoreVideoResponseConsumer<T> implements Consumer {
    final Function1 callback;

    MoreVideoResponseConsumer(Function1 function1) {
        this.callback = function1;
    }

    public final void handleResponse(ShootCutMoreVideoResponseData shootCutMoreVideoResponseData) {
        this.callback.invoke(shootCutMoreVideoResponseData);
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Object obj) {
        // The Consumer is raw, so the item arrives untyped; the cast throws ClassCastException if
        // anything other than ShootCutMoreVideoResponseData arrives.
        handleResponse((ShootCutMoreVideoResponseData) obj);
    }
}
