/*
 * Fans the start event out to every start listener the registry returns, calling onStart once on
 * each in list order.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnStartListener;

import java.util.List;

@kotlin.Metadata
final class StartDispatcher implements OnStartListener {
    final ListenerRegistry hub;

    @Override
    public final void onStart() {
        for (OnStartListener listener : ListenerRegistry.getStartListeners(this.hub)) {
            listener.onStart();
        }

    }

    StartDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
