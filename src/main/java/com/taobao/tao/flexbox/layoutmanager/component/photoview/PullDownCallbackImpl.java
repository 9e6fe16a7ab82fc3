/*
 * Reacts to pull-down drags on the photo view. Drag start and reset are reported to the component
 * as node messages, while drag progress fades the page background and the system bars. onDismiss
 * starts the close animation, and DismissAnimatorListener handles its end.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

class PullDownCallbackImpl implements PullDownTouchListener.PullDownCallback {

    final TNodePhotoView photoView;

    PullDownCallbackImpl(TNodePhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onDragStart() {
        Log.i("TNodePhotoView", "onSwapStart.");
        photoView.component.sendMessage(0, photoView.component.getNode(), "onbegindragging", null, null, null);
    }

    @Override
    public void onDragOffset(float offset) {
    }

    @Override
    public void onDragProgress(float scale) {
        View tnodeRootView = photoView.getRootTNodeView();
        if (tnodeRootView == null) {
            return;
        }

        // Kept so that animateClose can start its progress updates from the current value.
        photoView.dismissProgress = scale;

        final int currBgColor;
        // Progress maps directly to the alpha of black. For example, 0.7 gives (int)(0.7 * 255) =
        // 178, so the background grows more transparent as the image is dragged further down.
        currBgColor = Color.argb((int)(scale * 255), 0, 0, 0);
        tnodeRootView.setBackgroundColor(currBgColor);
        TNodePhotoView.setNavigationBarColor2((Activity) photoView.getContext(), currBgColor);
        TNodePhotoView.setStatusbar((Activity)photoView.getContext(),currBgColor, false);
    }

    @Override
    public void onReset() {
        Log.i("TNodePhotoView", "onReset.");
        JSONObject object = new JSONObject();
        // State 1 marks a drag that snapped back without closing.
        object.put("state", 1);
        photoView.component.sendMessage(0,  photoView.component.getNode(), "onenddragging", null, object, null);
    }

    @Override
    public void onDismiss() {
        Log.i("TNodePhotoView", "onDismiss.");
        photoView.animateClose(new DismissAnimatorListener(this));
    }
}
