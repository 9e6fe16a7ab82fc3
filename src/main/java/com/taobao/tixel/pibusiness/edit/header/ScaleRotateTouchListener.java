/*
 * Installs itself as the touch listener of a host view. Once gestures are enabled, it sends events
 * with two or more pointers to the scale and rotate detectors and single-pointer events to the
 * scroll detector. The helper listeners write the shared package-private fields (scale, angle,
 * translation and their last reported values) directly and report through GestureCallback. The
 * setters seed those fields so a new gesture continues from the current transform.
 */
package com.taobao.tixel.pibusiness.edit.header;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.taobao.tixel.piuikit.gesture.MinSpanScaleDetector;
import com.taobao.tixel.piuikit.gesture.RotateGestureDetector;

public class ScaleRotateTouchListener implements View.OnTouchListener {
    /**
     * Kept within mMinScale..mMaxScale only while pinching; setScale stores any value unchanged.
     */
    float mScale = 1.0f;
    float mRotateDegree = 0;
    float mMinScale = 0f;
    float mMaxScale = 1000.0f;

    /**
     * rotation is the raw accumulated angle and snappedRotation the value after quarter-turn
     * snapping; mRotateDegree holds the last reported one.
     */
    float rotation;
    float snappedRotation;
    float translateX;
    float translateY;
    /**
     * rawTranslateX and lastY are unsnapped offsets; translateX/Y are snapped, and
     * lastTranslateX/Y are the values last reported.
     */
    float rawTranslateX;
    float lastY;
    float lastTranslateX;
    float lastTranslateY;
    View mHostView;
    private RotateGestureDetector rotateDetector;
    private MinSpanScaleDetector scaleDetector;
    private GestureDetectorCompat mGestureDetector;
    private Context mContext;
    GestureCallback callback;
    /**
     * Starts false, so touches go to the view's own handling until setGestureEnabled(true).
     */
    private boolean gestureEnabled = false;
    private boolean scrollEnabled = true;

    public interface GestureCallback {
        void onTouchDown(float x, float y);

        void onScale(float scale);

        void onRotate(float rotate);

        void onTranslate(float dx, float dy);

        void onHorizontalCenter();

        void onVerticalCenter();

        void onGestureEnd();
    }

    public ScaleRotateTouchListener(Context context, View view, @NonNull GestureCallback callback) {
        mContext = context;
        mHostView = view;
        // Replaces any touch listener already set on the view.
        mHostView.setOnTouchListener(this);
        this.callback = callback;
        initDetectors();
    }

    private void initDetectors() {
        scaleDetector = new MinSpanScaleDetector(mContext, new ScaleListener(this));

        rotateDetector = new RotateGestureDetector(mContext, new RotateListener(this));

        mGestureDetector = new GestureDetectorCompat(mContext, new ScrollListener(this));
    }

    public void setTranslation(float tx, float ty) {
        translateX = rawTranslateX = tx;
        translateY = lastY = ty;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setRotation(float rotate) {
        rotation = snappedRotation = rotate;
    }

    public void setGestureEnabled(boolean enable) {
        gestureEnabled = enable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!gestureEnabled) {
            return v.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            callback.onTouchDown(event.getX(), event.getY());
        }
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // Lets the scroll detector take the focus of the remaining finger.
                mGestureDetector.onTouchEvent(event);
            }
        }
        else if (event.getPointerCount() == 1) {
            mGestureDetector.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            callback.onGestureEnd();
        }
        // Every event is consumed while gestures are enabled, so the view's own touch handling
        // does not run.
        return true;
    }
}
