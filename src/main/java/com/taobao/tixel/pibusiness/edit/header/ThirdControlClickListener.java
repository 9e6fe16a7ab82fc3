/*
 * Forwards a click to the control view's listener as an undo action and does nothing when no
 * listener is set.
 */
package com.taobao.tixel.pibusiness.edit.header;

import android.view.View;

final class ThirdControlClickListener implements View.OnClickListener {
    final EditorPlayerControlView view;

    ThirdControlClickListener(final EditorPlayerControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        final EditorPlayerControlView.PlayerControlListener listener = this.view.getListener();
        if (listener != null) {
            listener.onUndoClick();

        }
    }
}
