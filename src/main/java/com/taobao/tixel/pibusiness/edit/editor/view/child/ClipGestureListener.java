/*
 * Turns taps on a child clip view into selection callbacks for that view's clip id. A confirmed
 * single tap reports onClipSelected and a double tap requests selectClip, and each is sent only
 * when a callback is set.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ClipGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AbsChildClipView clipView;

    ClipGestureListener(AbsChildClipView clipView) {
        this.clipView = clipView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (null != clipView.viewCallback) {
            clipView.viewCallback.selectClip(clipView.mClipId);
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (null != clipView.viewCallback) {
            clipView.viewCallback.onClipSelected(clipView.mClipId);
        }
        return false;
    }
}
