/*
 * Zooms and pans by scaling and translating the view itself, not its image. Every touch goes to
 * both the scale detector and the gesture detector. Both send zoom changes through setZoom, which
 * clamps the scale to 1x to 3x and recenters at 1x. Dragging is bounded, so a zoomed view never
 * shifts further than its scaled edges allow.
 */
package com.taobao.taopai.business.image.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A full-size picture of the preview: pinch or double-tap to zoom (1x to 3x), drag to look around
 * while zoomed, single tap to tell the tap listener.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnViewTapListener != null) {
                    mOnViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom above 1x goes back to 1x, and 1x goes to 2x.
                setZoom(getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() <= 1f) {
                    return false;
                }
                // Scaling about the center grows each side by size*(scale-1)/2, the most the view
                // can shift before an edge shows; e.g. width 1000 at 2x allows ±500 px. The scroll
                // deltas are subtracted so the picture follows the finger.
                float maxX = getWidth() * (getScaleX() - 1f) / 2f;
                float maxY = getHeight() * (getScaleY() - 1f) / 2f;
                setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
                setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
    }

    private void setZoom(float scale) {
        // A pinch taking 2.5x by a factor of 1.36 to 3.4x stops at 3x. Back at 1x the translation
        // is cleared, because no pan range remains.
        float s = Math.max(1f, Math.min(MAX_SCALE, scale));
        setScaleX(s);
        setScaleY(s);
        if (s == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector is fed every event so a pinch is tracked even when the gesture
        // detector also takes the event.
        mScaleDetector.onTouchEvent(event);
        boolean handled = mGestureDetector.onTouchEvent(event);
        // While zoomed the picture keeps the gesture; at 1x the pager may take a swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
        }
        // super only runs when the gesture detector didn't handle the event, and true is returned
        // either way so the rest of the gesture keeps arriving.
        return handled || super.onTouchEvent(event) || true;
    }
}
