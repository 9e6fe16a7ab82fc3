/*
 * Turns a click into a close request on the quick-edit view's callback.
 */
package com.taobao.tixel.pibusiness.quick.edit;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class QuickEditBackListener implements View.OnClickListener {
    final QuickEditView view;

    QuickEditBackListener(QuickEditView quickEditView) {
        this.view = quickEditView;
    }

    @Override
    public final void onClick(View view) {
        QuickEditView.Callback mCallback = this.view.getMCallback();
        // The callback may be unset; the click is then ignored instead of throwing.
        if (mCallback != null) {
            mCallback.onCloseClick3();
        }
    }
}
