/*
 * Forwards a click to the control view's listener as a redo action; it is ignored when the view
 * has no listener set.
 */
package com.taobao.tixel.pibusiness.edit.header;

import android.view.View;

final class SecondControlClickListener implements View.OnClickListener {
    final EditorPlayerControlView view;

    SecondControlClickListener(final EditorPlayerControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        final EditorPlayerControlView.PlayerControlListener listener = this.view.getListener();
        if (listener != null) {
            listener.onRedoClick();
        }
    }
}
