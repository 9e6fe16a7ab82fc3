/*
 * Handles a confirm click. It first asks the crop view's callback to apply the ratio to all
 * images, then tells the view to update its crop ratios.
 */
package com.taobao.tixel.pibusiness.publish.imagecrop;

import android.view.View;

final class ImageCropConfirmClickListener implements View.OnClickListener {
    ImageCropConfirmClickListener(final ImageCropView view) {
        this.view = view;
    }

    final ImageCropView view;

    @Override
    public final void onClick(View view) {
        this.view.getCallback().onApplyAllRatio();
        this.view.updateCropRatios();
    }
}
