/*
 * Passes image load results to an image view. Results are ignored once the view is released or
 * when their tag differs from the view's current image tag, so a late result for an older request
 * cannot replace a newer image.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.graphics.drawable.Drawable;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.util.ImageLoader;

class TileImageCallback implements ImageLoader.ImageLoadCallback {

    final TNodeImageView imageView;

    TileImageCallback(TNodeImageView tNodeImageView){
        this.imageView = tNodeImageView;
    }

    @Override
    public void onImageLoaded(Object tag, Drawable drawable) {
        if (!imageView.released && LayoutUtils.equals(tag, imageView.currentImageTag)) {
            // A success sets the drawable through setImageDrawableInternal and reports code 0; a
            // failure clears the image and reports the loader's code.
            imageView.setImageDrawableInternal(drawable);
            imageView.onImageResult(null, drawable, 0);
        }
    }

    @Override
    public void onImageFailed(Object tag, int code) {
        if (!imageView.released && LayoutUtils.equals(tag, imageView.currentImageTag)) {
            imageView.setImageDrawable(null);
            imageView.onImageResult(null, null, code);
        }
    }
}
