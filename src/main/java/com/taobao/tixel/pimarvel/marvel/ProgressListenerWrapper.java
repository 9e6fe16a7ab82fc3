/*
 * Records each playback progress value on the player's box, then forwards it to the wrapped
 * listener if there is one. PreparedListenerWrapper seeks back to that stored value when the
 * project is prepared.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnProgressListener;

@kotlin.Metadata
final class ProgressListenerWrapper implements OnProgressListener {
    final MarvelBox.Player session;
    final OnProgressListener listener;

    @Override
    public final void onProgress(float progress) {
        // Stored first, so the box holds the latest value even when no listener is attached.
        MarvelBox.setProgress(this.session.box, progress);
        OnProgressListener listener = this.listener;
        if (listener != null) {
            listener.onProgress(progress);
        }

    }

    ProgressListenerWrapper(MarvelBox.Player session, OnProgressListener listener) {
        this.session = session;
        this.listener = listener;
    }
}
