/*
 * Wraps a caller's completion listener. When playback completes, it first marks the player's box
 * as not playing, then calls the wrapped listener if there is one.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnCompleteListener;

@kotlin.Metadata
final class ChainedCompleteListener implements OnCompleteListener {
    final MarvelBox.Player session;
    final OnCompleteListener listener;

    @Override
    public final void onComplete() {
        // The flag is cleared before forwarding, so the wrapped listener runs after the box
        // already reports not playing.
        this.session.box.setPlaying(false);
        OnCompleteListener listener = this.listener;
        if (listener != null) {
            listener.onComplete();

        }
    }

    ChainedCompleteListener(MarvelBox.Player session, OnCompleteListener listener) {
        this.session = session;
        this.listener = listener;
    }
}
