/*
 * Turns detected gestures on a PinchImageView into its fling, double-tap zoom and click callbacks.
 * It reads the image view's pinch mode and scale animator to decide whether a gesture may move the
 * image.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PinchGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PinchImageView imageView;

    PinchGestureListener(PinchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Every branch returns true, so the fling counts as handled even when it is ignored during
        // pinching or while a scale animation runs.
        if (imageView.pinchMode != 0) {
            return true;
        }
        if (imageView.scaleAnimator != null && imageView.scaleAnimator.isRunning()) {
            return true;
        }
        imageView.fling(velocityX, velocityY);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Taps the image view asks to ignore are reported as unhandled and reach no listener.
        if (imageView.shouldIgnoreTap()) {
            return false;
        }
        if (imageView.mOnClickListener != null) {
            imageView.mOnClickListener.onClick(imageView);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Zoom happens only in pinch mode 1 with no scale animation running, but the double-click
        // listener fires either way.
        if (imageView.pinchMode == 1 && (imageView.scaleAnimator == null || !imageView.scaleAnimator.isRunning())) {
            imageView.doubleTap(e.getX(), e.getY());
        }
        if (imageView.onDoubleClickListener != null) {
            imageView.onDoubleClickListener.onClick(imageView);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (imageView.shouldIgnoreTap()) {
            return;
        }
        if (imageView.longClickListener != null) {
            imageView.longClickListener.onLongClick(imageView);
        }
    }
}
