/*
 * Click listener for the save-local button that forwards every click to the alternative view's
 * callback as onSaveLocal.
 */
package com.taobao.tixel.pibusiness.publish;

import android.view.View;

@kotlin.Metadata
final class SaveLocalButtonListener implements View.OnClickListener {
    final PublishAlternativeViewNew view;

    SaveLocalButtonListener(PublishAlternativeViewNew publishAlternativeViewNew) {
        this.view = publishAlternativeViewNew;
    }

    @Override
    public final void onClick(View it) {
        this.view.getCallback().onSaveLocal();
    }
}
