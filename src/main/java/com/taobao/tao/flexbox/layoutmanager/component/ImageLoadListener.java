/*
 * Stores an asynchronously loaded image as the scan params' source bitmap, then asks the owning
 * component to send its start-detect message. A failed load is ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

class ImageLoadListener implements ImageLoader2.ImageCallback {
    final ImageScanComponent.ScanViewParams params;

    ImageLoadListener(ImageScanComponent.ScanViewParams params) {
        this.params = params;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        params.sourceBitmap = drawable.getBitmap();
        params.component.sendStartDetect();
    }

    @Override
    public void onImageLoadFailed() {

    }
}
