/*
 * Hosts a scrolling target view plus a CircularLoadingView, and turns a downward drag made while
 * the target cannot scroll further up into a refresh. mState ties the parts together: 0 is idle, 1
 * is dragging, 2 is refreshing. onInterceptTouchEvent detects the pull and hands the gesture to
 * onTouchEvent, which grows, fades in and moves the arc with the drag. On release past the
 * threshold it notifies the listener and animates into the endless spin that LoopAnimatorListener
 * starts. setRefreshing drives the same spinner from code, and stopLoading shrinks it away through
 * resetAnimator and ScaleUpdateListener.
 */
package com.taobao.tixel.piuikit.refresh;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.tixel.pifoundation.util.style.ScreenUtil;

public class PullRefreshLayout extends ViewGroup  {

    /**
     * Lets the target veto pulling: while isLocked returns true, interception never starts a pull.
     */
    interface ScrollLockable {

        boolean isLocked();
    }

    private int touchSlop;

    private float triggerDistance = 0;

    private float restingOffset = 0;

    private float mLastY = 0;
    private float mLastX = 0;
    private float totalDy = 0;
    private float totalDx = 0;

    private boolean overThreshold = false;
    private int loadingSize;

    /**
     * Package-visible because LoopAnimatorListener reads it to decide whether to keep spinning.
     */
    int mState = 0;

    private ValueAnimator resetAnimator;

    CircularLoadingView loadingView;

    private int activePointerId = -1;

    private View mTarget = null;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = null;

    /**
     * Holds whichever animation currently runs the spinner, entry or spin, so a single cancel
     * stops either one.
     */
    Animator mAnimator = null;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = ScreenUtil.dip2px(context, 50);
        restingOffset = ScreenUtil.dip2px(context, 36);
        loadingSize = ScreenUtil.dip2px(context, 40);

        resetAnimator = ValueAnimator.ofFloat(1f, 0f);
        resetAnimator.setDuration(250);
        resetAnimator.addUpdateListener(new ScaleUpdateListener(this));

        loadingView = new CircularLoadingView(context);
        loadingView.setAlpha(0f);
        // Rotating by -90 moves the arc's 0° from 3 o'clock to 12 o'clock, so arcs start at the
        // top.
        loadingView.setRotation(-90);
        addView(loadingView);
    }

    /**
     * Over 600ms, moves the spinner from where the drag left it to the resting offset, turns the
     * start angle a full circle and closes the sweep from 270° to 0°. The sweep ends at 0, which
     * is where startSpinAnimation's sweep begins.
     */
    private void animateToRefresh(float translationY, float trueTranslationY) {
        ObjectAnimator returnAnimator = ObjectAnimator.ofFloat(loadingView, "translationY", translationY, trueTranslationY);
        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(loadingView, "start", 0f, 360f);
        ObjectAnimator sweepAnimator = ObjectAnimator.ofFloat(loadingView, "sweep", 270, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(returnAnimator).with(startAnimator).with(sweepAnimator);
        animatorSet.setDuration(600);

        mAnimator = animatorSet;

        animatorSet.addListener(new LoopAnimatorListener(this));
        animatorSet.start();
    }

    /**
     * Both animators repeat forever over the same 1320ms cycle. The interpolators make the start
     * angle wait 320ms and then turn 360°. Meanwhile the sweep grows to 0.32 × 360 = 115.2°,
     * holds, and shrinks back to 0, so the arc stretches and retracts as it rotates.
     */
    final Animator startSpinAnimation() {
        ObjectAnimator animatorStart = ObjectAnimator.ofFloat(loadingView, "start", 0f, 360f);
        animatorStart.setInterpolator(new StartInterpolator());
        animatorStart.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator animatorSweep = ObjectAnimator.ofFloat(loadingView, "sweep", 0f, 360f);
        animatorSweep.setInterpolator(new SweepInterpolator());
        animatorSweep.setRepeatCount(ValueAnimator.INFINITE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorStart).with(animatorSweep);

        animatorSet.setDuration(1320);
        animatorSet.start();

        return animatorSet;
    }

    /**
     * Acts only from idle, so it cannot interrupt a drag or restart a running spinner. It skips
     * the entry animation and shows the spinner at full size at the resting offset.
     */
    private void startLoading() {
        if (mState == 0) {
            mState = 2;

            loadingView.setTranslationY(restingOffset);
            loadingView.setAlpha(1f);
            loadingView.setScaleX(1f);
            loadingView.setScaleY(1f);
            mAnimator = startSpinAnimation();
        }
    }

    /**
     * mState is set to 0 before cancelling because cancel fires onAnimationEnd, and
     * LoopAnimatorListener would otherwise start a new spin. The shrink runs only if something was
     * showing.
     */
    private void stopLoading() {
        if (mState != 0) {
            resetAnimator.start();
        }

        mState = 0;

        if (null != mAnimator) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the infinite spin so it does not keep running after the view leaves the window.
        stopLoading();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = this.mTarget;
        if (target == null) {
            return false;
        }

        if (target instanceof ScrollLockable) {
            if (((ScrollLockable) target).isLocked()) {
                return false;
            }
        }

        // While the target can still scroll up, the pull is not armed: the pointer and position
        // are recorded and the totals cleared. The drag distance therefore counts only from the
        // moment the target reaches its top.
        boolean canScroll = ViewCompat.canScrollVertically(mTarget, -1);
        if (canScroll) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                activePointerId = MotionEventCompat.getPointerId(event, 0);
            }
            int trackedIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
            if (trackedIndex >= 0) {
                mLastY = MotionEventCompat.getY(event, trackedIndex);
                mLastX = MotionEventCompat.getX(event, trackedIndex);
            }
            totalDy = 0;
            totalDx = 0;
            return false;
        }

        if (mState != 0) {
            return false;
        }

        int actionMasked = MotionEventCompat.getActionMasked( event );

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                totalDy = 0;
                totalDx = 0;
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                mLastY = MotionEventCompat.getY(event, 0);
                mLastX = MotionEventCompat.getX(event, 0);
            } break;

            case MotionEvent.ACTION_MOVE: {
                int index = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (index >= 0) {
                    float y = MotionEventCompat.getY(event, index);
                    float x = MotionEventCompat.getX(event, index);

                    totalDy += y - mLastY;
                    totalDx += x - mLastX;

                    mLastY = y;
                    mLastX = x;

                    // A pull starts only after the finger moves down more than the touch slop and
                    // more down than sideways, so horizontal swipes and taps stay with the
                    // children.
                    if (totalDy > touchSlop && totalDy > Math.abs(totalDx)) {
                        mState = 1;
                    }
                }
            } break;

            default: {
            } break;
        }

        // Returning true takes the rest of the gesture from the target and delivers it to
        // onTouchEvent.
        return mState == 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int chirldCount = getChildCount();
        for (int i = 0; i < chirldCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            if (child.equals(loadingView)) {
                // Centers the loadingSize square horizontally at the top edge; with width 1080 and
                // loadingSize 120 it spans x 480 to 600. Its vertical position below that comes
                // from translationY.
                child.layout((r - l - loadingSize) / 2, 0, (r - l + loadingSize) / 2, loadingSize);
            } else {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are measured with this layout's own specs, but onLayout sizes the spinner to
        // loadingSize regardless.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once this layout owns the gesture, interception is no longer consulted, so idle events
        // go through the same pull detection here.
        if (mState == 0 && onInterceptTouchEvent(event)) {
            return true;
        }
        // ACTION_DOWN falls through and returns true below, which keeps the rest of the gesture
        // coming to this view. Other events outside a drag go to the default handling.
        if (mState != 1 && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        int actionMasked = MotionEventCompat.getActionMasked( event );
        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (index < 0) {
                    return true;
                }

                final float y = MotionEventCompat.getY(event, index);
                final float dy = y - mLastY;

                totalDy += dy;
                mLastY = y;

                // The drag is halved, so reaching the threshold takes twice triggerDistance of
                // finger travel. With triggerDistance 100px, a totalDy of 150 gives percent 0.75,
                // a 202.5° arc, 75px down, scale 0.875 and alpha 0.75.
                float percent = 0.5f * totalDy / triggerDistance;
                if (percent > 1) {
                    overThreshold = true;
                    percent = 1;
                } else {
                    overThreshold = false;
                }
                float sweep = percent * 270f;

                loadingView.setStart(0f);
                loadingView.setSweep(sweep);
                loadingView.setTranslationY(percent * triggerDistance);

                float scale = 0.5f + 0.5f * percent;

                loadingView.setScaleX(scale);
                loadingView.setScaleY(scale);
                loadingView.setAlpha(percent);
            } break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A cancel is handled the same as an up: releasing past the threshold starts a
                // refresh.
                if (overThreshold) {
                    overThreshold = false;

                    mState = 2;

                    if (null != refreshListener) {
                        refreshListener.onRefresh();
                    }

                    animateToRefresh(loadingView.getTranslationY(), restingOffset);

                } else {
                    // A short pull just hides the spinner. mState is set before cancel so
                    // LoopAnimatorListener cannot restart a spin.
                    loadingView.setAlpha(0f);
                    mState = 0;

                    if (null != mAnimator) {
                        mAnimator.cancel();
                        mAnimator = null;
                    }
                }
            } break;

            // The new finger takes over tracking, and resetting mLastY keeps the jump between
            // fingers out of totalDy.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                final int id = MotionEventCompat.getPointerId(event, index);

                activePointerId = id;
                final float y = MotionEventCompat.getY(event, index);
                mLastY = y;
            } break;

            case MotionEventCompat.ACTION_POINTER_UP: {
                final int index = MotionEventCompat.getActionIndex(event);
                final int id = MotionEventCompat.getPointerId(event, index);
                if (id != activePointerId) {
                    break;
                }

                // When the tracked finger lifts, tracking moves to the other of the first two
                // pointers.
                final int newIndex = index == 0 ? 1 : 0;

                activePointerId = MotionEventCompat.getPointerId(event, newIndex);
                final float y = MotionEventCompat.getY(event, newIndex);
                mLastY = y;

            } break;
        }

        return true;
    }

    /**
     * color of arc
     */
    public void setArcColor(@ColorInt int color) {
        loadingView.setCircleColor(color);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullTargetView(View target) {
        this.mTarget = target;
    }

    /**
     * Only shows or hides the spinner; the refresh listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startLoading();
        } else {
            stopLoading();
        }
    }

    /**
     * Maps the 1320ms cycle so the start angle holds at 0 for the first 320ms and then rises
     * linearly to 1. Input 0.5 is 660ms, which gives (660 − 320) / 1000 = 0.34, a start of 122.4°.
     */
    private static class StartInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            float output;

            input *= 1320;
            if (input <= 320){
                output = 0;
            } else {
                output = (input - 320) / 1000;
            }
            return output;
        }
    }

    /**
     * Ramps the sweep from 0 to 0.32 over the first 320ms, holds 0.32 until 1000ms, then falls
     * back to 0 at 1320ms. The pieces meet at both joins, so the arc length never jumps.
     */
    private static class SweepInterpolator implements TimeInterpolator {

        @Override
        public float getInterpolation(float input) {
            float output;

            input *= 1320;
            if (input < 320) {
                output = input / 1000;
            } else if (input < 1000) {
                output = (float) 0.32;
            } else {
                output = (1320 - input) / 1000;
            }
            return output;
        }
    }
}
