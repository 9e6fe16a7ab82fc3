/*
 * Wraps a caller's prepare listener. Once the project is prepared, it seeks playback to the
 * progress stored on the player's box, and only then tells the wrapped listener, if any.
 */
package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnPrepareListener;

@kotlin.Metadata
final class PreparedListenerWrapper implements OnPrepareListener {
    /**
     * Its box supplies both the project id and the saved progress fraction used for the seek.
     */
    final MarvelBox.Player session;
    final OnPrepareListener listener;

    @Override
    public final void onPrepared() {
        // restore the last playback position once the project is prepared
        ProjectManager.getInstance().seekProject(this.session.box.getId(), this.session.box.getProgress());
        OnPrepareListener listener = this.listener;
        if (listener != null) {
            listener.onPrepared();
        }

    }

    PreparedListenerWrapper(MarvelBox.Player session, OnPrepareListener listener) {
        this.session = session;
        this.listener = listener;
    }
}
