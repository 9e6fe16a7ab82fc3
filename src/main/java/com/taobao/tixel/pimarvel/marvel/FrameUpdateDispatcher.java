/*
 * Fans each frame-update event out to every frame-update listener the registry returns, in list
 * order. It does no filtering and keeps no state.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnFrameUpdateListener;

import java.util.List;

@kotlin.Metadata
final class FrameUpdateDispatcher implements OnFrameUpdateListener {
    final ListenerRegistry hub;

    @Override
    public final void onFrameUpdate() {
        for (OnFrameUpdateListener listener : ListenerRegistry.getFrameUpdateListeners(this.hub)) {
            listener.onFrameUpdate();
        }

    }

    FrameUpdateDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
