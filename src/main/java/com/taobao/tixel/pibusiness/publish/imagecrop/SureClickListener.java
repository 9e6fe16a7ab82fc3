/*
 * Handles a click only by calling onSureButtonClick on the crop view's callback; it keeps no state
 * of its own.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import android.view.View;

final class SureClickListener implements View.OnClickListener {
    SureClickListener(final ImageCropView view) {
        this.view = view;
    }

    final ImageCropView view;

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onSureButtonClick();
    }
}
