/*
 * Click listener for the cancel button that forwards every click to the alternative view's
 * callback as onCancel.
 */
package com.taobao.tixel.pibusiness.publish;

import android.view.View;

@kotlin.Metadata
final class CancelButtonListener implements View.OnClickListener {
    final PublishAlternativeViewNew view;

    CancelButtonListener(PublishAlternativeViewNew publishAlternativeViewNew) {
        this.view = publishAlternativeViewNew;
    }

    @Override
    public final void onClick(View it) {
        this.view.getCallback().onCancel();
    }
}
