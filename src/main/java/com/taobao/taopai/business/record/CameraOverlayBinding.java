/*
 * Turns touches on a camera preview container into camera actions. A two-finger pinch zooms the
 * camera one step per move event. A one-finger horizontal drag past 30% of the screen width asks
 * the listener to change filter left or right, once per gesture. A release within 50 px of the
 * press that did neither focuses the camera there. onTouch keeps per-gesture state that
 * ACTION_DOWN resets. drawFocusArea shows the focus ring and sets isFocusing, which stays true,
 * blocking further tap-to-focus, until onAutoFocus hides the ring on the view's thread.
 */
package com.taobao.taopai.business.record;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.api.media.camera.CameraController;

public class CameraOverlayBinding implements View.OnTouchListener, CameraController.AutoFocusListener {
    private static final String TAG = "CameraOverlayBinding";

    /**
     * Largest distance in pixels between press and release that still counts as a tap for
     * focusing.
     */
    private static final float MIN_DISTANCE = 50.0f;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    /**
     * Set by a second finger and cleared on ACTION_DOWN and ACTION_UP; while set, move events zoom
     * instead of swiping.
     */
    boolean scaleMode = false;
    /**
     * Finger spacing seen at the last zoom step, so each move compares against the previous move
     * rather than the first touch.
     */
    float oldDist = 0;


    protected float mLastX;

    protected float mFirstX;
    protected float mFirstY;
    protected boolean mMoveLeftFlag = false;
    protected boolean mMoveRightFlag = false;
    protected float mMoveSpeed;
    protected DisplayMetrics mDisplayMetrics;
    /**
     * Fed every event that reaches onTouch; the X velocity it computes in pixels per second is
     * stored in mMoveSpeed and only logged.
     */
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    private float ration;

    private final CameraController camera;
    private final View containerView;
    final View mFocus;
    private final Animation mFocusAnim;
    /**
     * Makes a single drag change the filter at most once, even though it keeps moving past the
     * threshold.
     */
    protected boolean mUpdated = false;
    private ICameraOverlayListener overlayListener;


    public interface ICameraOverlayListener {
        void updateFilter(int direction);

        void onTouch(MotionEvent event);
    }


    public void setOverlayListener(ICameraOverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }


    /**
     * True from drawFocusArea until the posted onAutoFocus runnable runs; taps are ignored for
     * focusing meanwhile.
     */
    boolean isFocusing;

    public CameraOverlayBinding(BaseActivity activity, View containerView, CameraController camera) {
        this.camera = camera;

        this.containerView = containerView;
        this.containerView.setOnTouchListener(this);

        mFocus = containerView.findViewById(R.id.img_focus);
        mFocusAnim = AnimationUtils.loadAnimation(containerView.getContext(), R.anim.taopai_recorder_autofocus);

        mDisplayMetrics = new DisplayMetrics();
        // Real metrics include system bar areas, so widthPixels is the full display width used as
        // the swipe-ratio denominator.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
    }

    //计算两点之间的距离
    private float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        float distance = (float) Math.sqrt(x * x + y * y);
        Log.e(TAG, "distance = " + distance);
        return distance;
    }


    /**
     * Normalizes the point to 0..1 of the container size; a tap at (540, 960) on a 1080x1920 view
     * gives (0.5, 0.5). Passes this binding as listener so onAutoFocus follows.
     */
    private void focusOnTouch(float x, float y) {
        if (!camera.isAutoFocusActive()) {
            return;
        }

        camera.autoFocus(x / this.containerView.getWidth(), y / this.containerView.getHeight(), 1, this);
    }


    // 触摸事件
    private boolean mIntercept = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While intercepting, events are consumed without reaching the velocity tracker, the
        // listener or any gesture state.
        if (mIntercept) {
            return true;
        }


        int action = event.getAction();

        velocityTracker.addMovement(event);
        // The listener sees every event first, including ones that later zoom, swipe or focus.
        if (overlayListener != null) {
            overlayListener.onTouch(event);
        }


        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMoveLeftFlag = false;
                mMoveRightFlag = false;
                mUpdated = false;
                scaleMode = false;
                mFirstX = event.getX();
                mFirstY = event.getY();
                mLastX = mFirstX;
                break;
            // A second finger turns the rest of the gesture into zoom mode and takes the current
            // spacing as the baseline.
            case MotionEvent.ACTION_POINTER_DOWN:
                scaleMode = true;
                oldDist = spacing(event);

                break;
            //多点触控
            case MotionEvent.ACTION_MOVE:


                if (scaleMode) {
                    //同时两个手指按下的时候开始计算距离
                    if (event.getPointerCount() > 1) {
                        //计算手指间的距离
                        float newDist = spacing(event);
                        // Direction only matters, not amount: equal spacing gives no zoom step.
                        if (newDist > oldDist) {//两个手指间的距离比刚放上去时的距离大,放大
                            camera.zoom(true);
                        } else if (newDist < oldDist) {
                            camera.zoom(false);
                        }
                        oldDist = newDist; //连续缩放,把当前两个手指的距离赋给oldDist
                    }
                } else {
                    if (overlayListener != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        mMoveSpeed = velocityTracker.getXVelocity();
                        // 手指移动时,对比按下时的横坐标
                        float distanceX = event.getX() - mFirstX;
                        // This is the X change since the previous event; the filter check runs
                        // only when it exceeds 10 px, so slow drags never switch filters.
                        float distanceY = event.getX() - mLastX;

                        Log.e(TAG, "distanceX = " + distanceX);


                        if (Math.abs(distanceY) > 10) {
                            if (distanceX > 0) {// 向右滚动
                                mMoveRightFlag = true;
                                mMoveLeftFlag = false;
                                // Example: widthPixels 1080 and a 400 px drag to the right gives
                                // 0.37, above 0.3, so updateFilter(RIGHT) fires once. A distanceX
                                // of exactly 0 falls to the left branch with ratio 0.
                                ration = distanceX / mDisplayMetrics.widthPixels;
                                if (ration > 0.3) {
                                    if (!mUpdated) {
                                        overlayListener.updateFilter(RIGHT);
                                        mUpdated = true;
                                    }

                                }
                            } else {// 向左滚动
                                mMoveLeftFlag = true;
                                mMoveRightFlag = false;
                                ration = (-distanceX) / mDisplayMetrics.widthPixels;
                                if (ration > 0.3) {
                                    if (!mUpdated) {
                                        overlayListener.updateFilter(LEFT);
                                        mUpdated = true;
                                    }
                                }

                            }

                        }

                    }


                }


                mLastX = event.getX();


                break;

            case MotionEvent.ACTION_UP:

                // A zoom, a filter switch or a pending focus all rule out tap-to-focus on release.
                if (!scaleMode && !isFocusing && !mUpdated) {//手指离开屏幕时没有移动，视为点击对焦
                    if (distance(mFirstX, mFirstY, event.getX(), event.getY()) <= MIN_DISTANCE) {
                        drawFocusArea((int) event.getX(), (int) event.getY());
                        focusOnTouch(event.getX(), event.getY());
                    }
                }

                // Clears gesture flags here as well as on ACTION_DOWN.
                scaleMode = false;
                mUpdated = false;
                mLastX = event.getX();
                Log.e(TAG, "mMoveSpeed = " + mMoveSpeed + " ,mLastX =" + mLastX);

                break;
        }
        return true;
    }


    /**
     * Needs at least two pointers; callers only use it on ACTION_POINTER_DOWN or when
     * getPointerCount() is above 1.
     */
    private float spacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Centers the ring on the point, then shifts it to stay inside the container. Example: view
     * 1080 wide, ring 120 wide, x = 30 gives l = -30, clamped to l = 0 and r = 120. If the ring is
     * larger than the view, the later clamp wins.
     */
    public void drawFocusArea(int x, int y) {
        if (!camera.isAutoFocusActive() || mFocus == null) {
            return;
        }

        isFocusing = true;

        final int viewWidth = this.containerView.getWidth();
        final int viewHeight = this.containerView.getHeight();
        final int imageWidth = this.mFocus.getWidth();
        final int imageHeight = this.mFocus.getHeight();
        int l = x - (imageWidth / 2);
        int t = y - (imageHeight / 2);
        int r = x + (imageWidth / 2);
        int b = y + (imageHeight / 2);
        if (l < 0) {
            l = 0;
            r = imageWidth;
        }
        if (r > viewWidth) {
            r = viewWidth;
            l = viewWidth - imageWidth;
        }
        if (t < 0) {
            t = 0;
            b = imageHeight;
        }
        if (b > viewHeight) {
            b = viewHeight;
            t = viewHeight - imageHeight;
        }

        mFocus.layout(l, t, r, b);
        mFocus.setVisibility(View.VISIBLE);
        mFocus.startAnimation(mFocusAnim);
    }

    /**
     * Does nothing when autofocus is inactive; otherwise draws the ring and focuses at the
     * container center.
     */
    public void focusInCenter() {
        if (!camera.isAutoFocusActive()) {
            return;
        }

        final int viewWidth = this.containerView.getWidth();
        final int viewHeight = this.containerView.getHeight();
        final int x = viewWidth / 2;
        final int y = viewHeight / 2;

        drawFocusArea(x, y);

        focusOnTouch(x, y);
    }

    public void interceptTouchEvent(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public void onAutoFocus(boolean success, CameraController camera) {
        mFocus.post(new Runnable() {
            @Override
            public void run() {
                mFocus.setVisibility(View.INVISIBLE);
                isFocusing = false;
            }
        });
    }
}
