/*
 * Forwards a click on the player control view to its listener's full-screen callback; it does
 * nothing while the view has no listener set.
 */
package com.taobao.tixel.pibusiness.edit.header;

import android.view.View;

final class FirstControlClickListener implements View.OnClickListener {
    final EditorPlayerControlView view;

    FirstControlClickListener(final EditorPlayerControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        final EditorPlayerControlView.PlayerControlListener listener = this.view.getListener();
        if (listener != null) {
            listener.onFullScreenClick();
        }
    }
}
