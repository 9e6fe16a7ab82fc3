/*
 * Forwards a click on any view it is attached to into the editor view's callback as an add
 * request, and does nothing when no callback is set.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.view.View;

final class EditorViewClickListener implements View.OnClickListener {

    final EditorView view;

    EditorViewClickListener(EditorView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        EditorView.Callback mCallback = this.view.getMCallback();
        if (mCallback != null) {
            mCallback.onAddClicked();
        }

    }
}
