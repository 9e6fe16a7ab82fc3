/*
 * Turns gestures on a child clip view into callbacks that carry that view's mClipId: a confirmed
 * single tap calls onClipDeleted and a double tap calls onClipSelected, and each call is skipped
 * when no viewCallback is set.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ClipGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AbsChildClipView clipView;

    ClipGestureListener(AbsChildClipView view) {
        this.clipView = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (clipView.viewCallback != null) {
            clipView.viewCallback.onClipDeleted(clipView.mClipId);
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (clipView.viewCallback != null) {
            clipView.viewCallback.onClipSelected(clipView.mClipId);
        }
        return false;
    }
}
