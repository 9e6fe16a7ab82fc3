/*
 * Fans a single completion event out to every completion listener the registry returns, calling
 * each once in list order.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnCompleteListener;

import java.util.List;

@kotlin.Metadata
final class CompleteDispatcher implements OnCompleteListener {
    final ListenerRegistry hub;

    @Override
    public final void onComplete() {
        for (OnCompleteListener listener : ListenerRegistry.getCompleteListeners(this.hub)) {
            listener.onComplete();
        }

    }

    CompleteDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
