/*
 * Fans each progress value out to every progress listener the registry returns, in list order. The
 * float passes unchanged and no state is kept.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnProgressListener;

import java.util.List;

@kotlin.Metadata
final class ProgressDispatcher implements OnProgressListener {
    final ListenerRegistry hub;

    @Override
    public final void onProgress(float progress) {
        for (OnProgressListener listener : ListenerRegistry.getProgressListeners(this.hub)) {
            listener.onProgress(progress);
        }

    }

    ProgressDispatcher(ListenerRegistry hub) {
        this.hub = hub;
    }
}
