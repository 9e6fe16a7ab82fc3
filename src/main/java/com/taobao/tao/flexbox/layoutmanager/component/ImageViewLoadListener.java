/*
 * Delivers an image loader result to the ImageView the listener was created for. A loaded bitmap
 * replaces the view's drawable, while a failed load changes nothing, so the view keeps what it
 * showed before.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

class ImageViewLoadListener implements ImageLoader2.ImageCallback {
    final  ImageComponent owner;
    final  ImageView imageView;

    ImageViewLoadListener(ImageComponent owner, ImageView imageView){
        this.owner=owner;
        this.imageView = imageView;
    }
    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onImageLoadFailed() {

    }
}
