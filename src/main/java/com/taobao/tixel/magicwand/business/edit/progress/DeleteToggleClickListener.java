/*
 * On click, turns the owning view's delete mode off, but only when a callback is set and reports
 * that editing is allowed.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

import android.view.View;

final class DeleteToggleClickListener implements View.OnClickListener {
    final EditProgressView editView;

    @Override
    public final void onClick(View v) {
        EditProgressView.Callback mCallback = editView.getMCallback();
        if (mCallback != null && mCallback.isEditAllowed()) {
            editView.setDeleteEnable(false);
        }

    }

    DeleteToggleClickListener(EditProgressView editProgressView) {
        this.editView = editProgressView;
    }
}
