/*
 * Turns touches on a host view into running canvas transforms: pinch scale, two-finger rotation
 * that snaps to quarter turns, and one-finger drag that snaps to zero offset. It installs itself
 * as the host's touch listener. Events reach the detectors only after setCanGesture(true); until
 * then they go back to the host's own onTouchEvent. Multi-pointer events feed the scale and rotate
 * detectors, and single-pointer events feed the scroll detector. Scale, angle and offset live in
 * fields that persist across gestures, and the init methods seed them. Snapping to an axis or a
 * quarter turn triggers haptic feedback, and a drag snap also fires an align callback.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import androidx.core.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.taobao.tixel.magicwand.common.gesture.RotateGestureDetector;

public class GestureHelper implements View.OnTouchListener {

    /**
     * onScale gets the total scale, onRotate the total degrees, and onPositionMoved the snapped
     * pixel offset; onTouchOver fires on up or cancel.
     */
    public interface IGestureListener {
        void onScale(float scale);

        void onRotate(float degrees);

        void onPositionMoved(float x, float y);

        void onVerticalAlign();

        void onHorizontalAlign();

        void onTouchOver();
    }

    private Context mContext;
    private View mHostView;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetectorCompat mGestureDetector;
    private RotateGestureDetector mRotateDetector;
    private float mScale = 1.0f;
    private float mRotateDegree = 0;
    private IGestureListener mListener;
    private boolean isCanGesture = false;
    private boolean isHapticFeedback = true;

    public GestureHelper(Context context, View hostView, IGestureListener gestureListener) {
        mContext = context;
        mHostView = hostView;
        // Replaces any touch listener already set on the host.
        hostView.setOnTouchListener(this);
        mListener = gestureListener;
        initGesture();
    }

    private void initGesture() {
        // 缩放
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            private float previousScaleFactor = 1f;
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Reset at the start of each gesture so its first step divides by 1.
                previousScaleFactor = 1f;
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                previousScaleFactor = 1f;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the total by the current factor over the previous one seen in this
                // gesture; for example, total 2, previous 1.0 and current 1.1 give 2.2.
                mScale = mScale * detector.getScaleFactor() / previousScaleFactor;
                previousScaleFactor = detector.getScaleFactor();
                mListener.onScale(mScale);
                return super.onScale(detector);
            }
        });
        // 旋转
        mRotateDetector = new RotateGestureDetector(mContext, new RotateGestureDetector
                .OnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                // The modulo keeps the angle within (-360, 360). Angles within 5 degrees of a
                // multiple of 90, on either side, snap. Example: 93 and 87 become 90.
                lastRotateDegree = (lastRotateDegree - detector.getRotationDegreesDelta()) % 360;
                int nearestQuarterTurn = Math.round(lastRotateDegree / 90) * 90;
                if (Math.abs(lastRotateDegree - nearestQuarterTurn) < 5) {
                    rotateDegree = nearestQuarterTurn;
                } else {
                    rotateDegree = lastRotateDegree;
                }
                // Notifies only when the resulting angle changes, and vibrates when it lands
                // exactly on a multiple of 90, which the snap produces.
                if (Float.compare(mRotateDegree, rotateDegree) != 0) {
                    mRotateDegree = rotateDegree;
                    mListener.onRotate(mRotateDegree);
                    if (mRotateDegree % 90 == 0) {
                        performHapticFeedback();
                    }
                }
                return true;
            }

            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                // Returning true accepts the rotation so that onRotate events follow.
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector) {
            }
        });

        // 滚动
        mGestureDetector = new GestureDetectorCompat(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distance 是滚动的距离，为上次事件减去本次事件 所以这里用初始值lastX去减，而不是mXPosition
                lastX -= distanceX;
                lastY -= distanceY;
                // 逻辑是在0的附近有一点点区域，在这个区域就认为是0，即不位移
                lastTargetX = Math.abs(lastX) < 10 ? 0 : lastX;
                lastTargetY = Math.abs(lastY) < 10 ? 0 : lastY;
                // Reports only when the snapped offset changes, so movement inside the dead zone
                // stays silent.
                if (Float.compare(lastTargetX, mXPosition) != 0 || Float.compare(lastTargetY, mYPosition) != 0) {
                    mListener.onPositionMoved(lastTargetX, lastTargetY);
                    // 对齐水平线
                    if (Float.compare(mXPosition, 0) != 0 && Float.compare(lastTargetX, 0) == 0) {
                        performHapticFeedback();
                        mListener.onHorizontalAlign();
                    }
                    // 对齐垂直线
                    else if (Float.compare(mYPosition, 0) != 0 && Float.compare(lastTargetY, 0) == 0) {
                        performHapticFeedback();
                        mListener.onVerticalAlign();
                    }
                    // Stores the last reported offset, which the next event compares against.
                    mXPosition = lastTargetX;
                    mYPosition = lastTargetY;
                }
                return true;
            }
        });

    }

    public void setCanGesture(boolean canGesture) {
        isCanGesture = canGesture;
    }

    public void initPosition(float x, float y) {
        // Seeds both raw and snapped offsets but not mXPosition and mYPosition, so the first
        // scroll compares against the last reported position.
        lastTargetX = x;
        lastX = x;
        lastTargetY = y;
        lastY = y;
    }

    public void initScale(float scale) {
        mScale = scale;
    }

    public void initRotate(float rotate) {
        lastRotateDegree = rotate;
        rotateDegree = rotate;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While disabled the host handles the event itself, and its result is returned.
        if (!isCanGesture) {
            return v.onTouchEvent(event);
        }

        if (event.getPointerCount() > 1) {
            mScaleGestureDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // Lets the scroll detector take the focus of the remaining finger.
                mGestureDetector.onTouchEvent(event);
            }
        } else if (event.getPointerCount() == 1) {
            mGestureDetector.onTouchEvent(event);
        }
        // Only a full up or cancel ends the touch; ACTION_POINTER_UP does not count.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mListener.onTouchOver();
        }
        // Consumes every event while enabled, so the host's own touch handling does not run.
        return true;
    }

    /**
     * mXPosition and mYPosition hold the last reported snapped offset, lastX and lastY the raw
     * accumulated offset, and lastTargetX and lastTargetY the snapped one.
     */
    private float mXPosition;
    private float mYPosition;
    private float lastX;
    private float lastY;
    private float lastTargetX;
    private float lastTargetY;
    /**
     * rotateDegree is the snapped angle of the latest step and lastRotateDegree the raw
     * accumulated angle.
     */
    private float rotateDegree;
    private float lastRotateDegree;

    private void performHapticFeedback() {
        if (isHapticFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING makes it vibrate even when the system haptic setting is
            // off.
            mHostView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

}
