/*
 * Click listener for the publish button that forwards every click to the alternative view's
 * callback as onPublish.
 */
package com.taobao.tixel.pibusiness.publish;

import android.view.View;

@kotlin.Metadata
final class PublishButtonListener implements View.OnClickListener {
    final PublishAlternativeViewNew view;

    PublishButtonListener(PublishAlternativeViewNew publishAlternativeViewNew) {
        this.view = publishAlternativeViewNew;
    }

    @Override
    public final void onClick(View it) {
        this.view.getCallback().onPublish();
    }
}
