/*
 * On click, asks the owning EditProgressView's callback whether deletion is allowed; if so, hides
 * the tip view, shows the text view and turns delete mode on.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final EditProgressView editView;

    @Override
    public final void onClick(View v) {
        EditProgressView.Callback mCallback = editView.getMCallback();
        // A missing callback counts as not allowed, so the click then does nothing.
        if (mCallback != null && mCallback.isDeleteAllowed()) {
            EditProgressView.getTipView(editView).setVisibility(View.INVISIBLE);
            EditProgressView.getTextView(editView).setVisibility(View.VISIBLE);
            editView.setDeleteEnable(true);
        }

    }

    ConfirmClickListener(EditProgressView editProgressView) {
        this.editView = editProgressView;
    }
}
