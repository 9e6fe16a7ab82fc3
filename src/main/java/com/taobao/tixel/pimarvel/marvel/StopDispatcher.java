/*
 * Fans the stop event out to every stop listener the registry returns, calling onStop once on each
 * in list order.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnStopListener;

import java.util.List;

@kotlin.Metadata
final class StopDispatcher implements OnStopListener {
    final ListenerRegistry hub;

    @Override
    public final void onStop() {
        for (OnStopListener listener : ListenerRegistry.getStopListeners(this.hub)) {
            listener.onStop();
        }

    }

    StopDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
