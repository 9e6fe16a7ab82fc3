/*
 * Fans the first-frame draw event out to every first-frame listener the registry returns, calling
 * onDraw on each in list order.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnFirstFrameListener;

import java.util.List;

@kotlin.Metadata
final class FirstFrameDispatcher implements OnFirstFrameListener {
    final ListenerRegistry hub;

    @Override
    public final void onDraw() {
        for (OnFirstFrameListener listener : ListenerRegistry.getFirstFrameListeners(this.hub)) {
            listener.onDraw();
        }

    }

    FirstFrameDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
