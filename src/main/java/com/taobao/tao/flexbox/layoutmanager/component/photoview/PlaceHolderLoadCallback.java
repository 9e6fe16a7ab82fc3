/*
 * Shows the placeholder, but only while the photo view has no drawable of its own, so a photo that
 * is already loaded always stays.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

/**
 * Shows the placeholder image, unless the photo itself arrived first.
 */
class PlaceHolderLoadCallback implements ImageLoader2.ImageCallback {
    final TNodePhotoView photoView;

    PlaceHolderLoadCallback(TNodePhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        // The flag is set by the full photo's callback, so a late placeholder is dropped.
        if (!photoView.hasDrawable) {
            photoView.pinchImageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onImageLoadFailed() {
    }
}
