/*
 * Forwards the first-frame draw event to one wrapped listener and does nothing when that listener
 * is null. It adds no behavior of its own.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnFirstFrameListener;

@kotlin.Metadata
final class ForwardingFirstFrameListener implements OnFirstFrameListener {
    final OnFirstFrameListener listener;

    @Override
    public final void onDraw() {
        OnFirstFrameListener listener = this.listener;
        if (listener != null) {
            listener.onDraw();
        }
    }

    ForwardingFirstFrameListener(OnFirstFrameListener listener) {
        this.listener = listener;
    }
}
