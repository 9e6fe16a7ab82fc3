/*
 * Click listener that turns any click into a togglePlay call on the preview's callback; the
 * clicked view is not used.
 */
package com.taobao.tixel.pibusiness.preview.marvel;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class PreviewClickListener implements View.OnClickListener {
    final SimpleMarvelPreview preview;

    PreviewClickListener(SimpleMarvelPreview simpleMarvelPreview) {
        this.preview = simpleMarvelPreview;
    }

    @Override
    public final void onClick(final View view) {
        this.preview.getCallback().togglePlay();
    }
}
