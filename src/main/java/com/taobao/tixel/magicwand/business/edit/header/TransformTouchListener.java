/*
 * Sends a host view's touch events to three detectors that share this object's package-visible
 * fields. A pinch-scale and a rotation detector take multi-finger events, and a drag detector
 * takes single-finger events. Their listeners write scale, pan and rotation here and report
 * through TransformCallback; this class adds touch-down and touch-end calls. The constructor
 * registers itself as the view's touch listener. The setters seed the state so gestures continue
 * from values set elsewhere, and nothing is handled until setEnabled(true).
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.taobao.tixel.magicwand.common.gesture.RotateGestureDetector;
import com.taobao.tixel.magicwand.common.view.widget.MinSpanScaleDetector;

public class TransformTouchListener implements View.OnTouchListener {

    float mScale = 1;
    float mRotateDegree = 0;
    private Context mContext;
    View mHostView;
    private MinSpanScaleDetector pinchDetector;
    private RotateGestureDetector rotateDetector;
    private GestureDetectorCompat mGestureDetector;
    TransformCallback callback;
    private boolean enabled = false;

    /**
     * translate* are the snapped pan values and prev* the last ones reported. panX and lastY are
     * the raw sums the drag listener adds into.
     */
    float translateX;
    float prevTranslateX;
    float translateY;
    float prevTranslateY;
    float lastY;
    float panX;

    private boolean snapEnabled = true;
    float rotateAngle;
    float snappedRotateAngle;

    public TransformTouchListener(Context context, View hostView, @NonNull TransformCallback callback) {
        this.mContext = context;
        this.mHostView = hostView;
        this.mHostView.setOnTouchListener(this);
        this.callback = callback;
        initDetectors();
    }

    private void initDetectors() {
        pinchDetector = new MinSpanScaleDetector(mContext,new ScaleListener(this));
        rotateDetector = new RotateGestureDetector(mContext, new RotateListener(this));
        mGestureDetector = new GestureDetectorCompat(mContext,new DragListener(this));
    }

    /**
     * Default clamp range for mScale until setScaleRange is called.
     */
    float mMinScale = 0;
    float mMaxScale = 1000;

    /**
     * Sets both the raw sums and the snapped values so the next drag continues from (x, y).
     * prevTranslate* are left as they were.
     */
    public void setPan(float x, float y) {
        this.translateX = x;
        this.panX = x;
        this.translateY = y;
        this.lastY = y;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.mMinScale = minScale;
        this.mMaxScale = maxScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    /**
     * mRotateDegree is left alone, so the next snapped angle is compared with the last reported
     * one.
     */
    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
        this.snappedRotateAngle = angle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // While disabled, the view's own onTouchEvent handles the event and its result is
        // returned.
        if (!enabled) {
            return v.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            callback.onTouchDown(ev.getX(), ev.getY());
        }
        // With two or more pointers, plain moves reach only the scale and rotate detectors, so
        // panning pauses during a pinch.
        if (ev.getPointerCount() > 1) {
            pinchDetector.onTouchEvent(ev);
            rotateDetector.onTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // Lets the drag detector take the focus of the remaining finger.
                mGestureDetector.onTouchEvent(ev);
            }
        } else if (ev.getPointerCount() == 1) {
            mGestureDetector.onTouchEvent(ev);
        }
        // Unmasked ACTION_UP arrives only when the last pointer lifts, so onTouchEnd fires once
        // per gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            callback.onTouchEnd();
        }

        // While enabled, every event is consumed.
        return true;
    }

    public interface TransformCallback {
        void onScale(float scale);
        void onPan(float dx, float dy);
        void onRotate(float angle);
        void onEdgeX();
        void onEdgeY();
        void onTouchEnd();
        void onTouchDown(float x, float y);
    }

}
