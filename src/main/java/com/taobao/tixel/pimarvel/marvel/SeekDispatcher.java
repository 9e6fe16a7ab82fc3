/*
 * Fans each seek event out to every seek listener the registry returns, passing the position
 * unchanged to each in list order.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnSeekListener;

import java.util.List;

@kotlin.Metadata
final class SeekDispatcher implements OnSeekListener {
    final ListenerRegistry hub;

    @Override
    public final void onSeek(long position) {
        for (OnSeekListener listener : ListenerRegistry.getSeekListeners(this.hub)) {
            listener.onSeek(position);
        }

    }

    SeekDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
