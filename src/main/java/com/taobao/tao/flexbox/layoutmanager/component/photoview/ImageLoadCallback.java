/*
 * Receives the result of loading the full photo and passes it on. On success it sets the photo
 * view's flag before showing the drawable, and it sends "onload" with the url and the elapsed
 * time. On failure it sends "onerror" with the url. Both messages go out from the component's own
 * node with flags 0.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

/**
 * Shows the loaded photo and tells the page whether it loaded ("onload" with the time it took, or
 * "onerror").
 */
class ImageLoadCallback implements ImageLoader2.ImageCallback {
    final TNodePhotoView photoView;
    final long start;
    final String url;

    ImageLoadCallback(TNodePhotoView photoView, long start, String url) {
        this.photoView = photoView;
        this.start = start;
        this.url = url;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        Log.i("TNodePhotoView", "image loaded, url:" + url);
        // The flag is set first, so a placeholder that arrives later does not replace the photo.
        photoView.hasDrawable = true;
        photoView.pinchImageView.setImageDrawable(drawable);
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        // This assumes start was read from System.currentTimeMillis. For example, a start of 1000
        // and a load at 1350 report a time of 350 ms.
        obj.put("time", System.currentTimeMillis() - start);
        photoView.component.sendMessage(0, photoView.component.getNode(), "onload", null, obj, null);
    }

    @Override
    public void onImageLoadFailed() {
        Log.i("TNodePhotoView", "image load failed, url:" + url);
        JSONObject obj = new JSONObject();
        obj.put("url", url);
        photoView.component.sendMessage(0, photoView.component.getNode(), "onerror", null, obj, null);
    }
}
