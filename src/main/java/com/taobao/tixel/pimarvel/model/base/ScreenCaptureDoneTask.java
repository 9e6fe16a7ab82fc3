/*
 * Runnable that invokes the no-argument Kotlin callback stored on its ScreenCaptureCallback owner,
 * skipping a null callback; the returned Unit is discarded.
 */
package com.taobao.tixel.pimarvel.model.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class ScreenCaptureDoneTask implements Runnable {

    final ScreenCaptureCallback owner;

    ScreenCaptureDoneTask(final ScreenCaptureCallback owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
        final Function0 callback = this.owner.callback;
        if (callback != null) {
            final Unit result = (Unit)callback.invoke();
        }

    }
}
