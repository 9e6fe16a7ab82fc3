/*
 * Handles a click only by asking the crop view's callback to set the cover; nothing else happens.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    ResetClickListener(final ImageCropView view) {
        this.view = view;
    }

    final ImageCropView view;

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onSetCover();
    }
}
