/*
 * Reports the start and end of pinch zooming on the image as node messages from the photo
 * component, and the end message carries the final scale.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

class ZoomCallbackForwarder implements PinchImageView.ZoomListener {

    final TNodePhotoView photoView;

    ZoomCallbackForwarder(TNodePhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onZoomEnd(float currentScale) {
        Log.i("TNodePhotoView", "onZoomEnd. scale:" + currentScale);
        // The final scale goes into a JSON payload, so the page can read it from the onendzooming
        // message.
        final JSONObject obj = new JSONObject();
        obj.put("scale", currentScale);
        photoView.component.sendMessage(0, photoView.component.getNode(), "onendzooming", null, obj, null);
    }

    @Override
    public void onZoomStart() {
        Log.i("TNodePhotoView", "onZoomStart.");
        photoView.component.sendMessage(0, photoView.component.getNode(), "onbeginzooming", null, null, null);
    }
}
