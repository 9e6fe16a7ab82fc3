/*
 * Implements swipe-right-to-exit. attachToActivity wraps the window's content in this FrameLayout,
 * and a PullLeftHelper decides from touch events when a rightward drag starts and whether its
 * release finishes or cancels. Content moves by negative scrollX driven through a Scroller, and
 * the status bar background is shifted by the same amount. A shadow strip is drawn at the
 * content's left edge. When an animation ends with the content a full width or more to the right,
 * computeScroll finishes the activity without a transition.
 */
package com.taobao.android.layoutmanager.container;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.SeekBar;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tixel.util.ui.DensityUtil;

public class SlidingLayout extends FrameLayout {
    private Activity mActivity;
    private Drawable shadowDrawable;
    private int shadowWidth;
    private View statusBarView;
    /**
     * Turns touch events into drag start, offset and release decisions; created in initView and
     * recycled on detach.
     */
    private PullLeftHelper touchHelper;
    /**
     * Drives the settle and exit animations; computeScroll applies its position frame by frame.
     */
    private Scroller mScroller = null;
    private boolean defaultTouch = false;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SlidingLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    /**
     * Animates scrollX from its current value back to 0 over 300 ms; invalidate starts the frame
     * loop in computeScroll, which also returns the status bar background.
     */
    final void scrollToOrigin() {
        int scrollX = getScrollX();
        int dx = -getScrollX();
        this.mScroller.startScroll(scrollX, 0, dx, 0, 300);
        invalidate();
    }

    /**
     * Animates the content to one full width right of rest over 250 ms. With width 1080 and
     * scrollX -300, dx is 300 - 1080 = -780, ending at scrollX -1080, which makes computeScroll
     * finish the activity.
     */
    final void scrollOffScreen() {
        int scrollX = getScrollX();
        int dx = (-getScrollX()) - getWidth();
        this.mScroller.startScroll(scrollX, 0, dx, 0, 250);
        invalidate();
    }

    // Moves the system status bar background along with the content.
    final void setStatusBarTranslation(float translationX) {
        Activity activity;
        // The status bar background is looked up lazily from the decor view and cached, and only
        // for a ContainerActivity host; other hosts skip the translation.
        if (this.statusBarView == null && (activity = this.mActivity) != null && (activity instanceof ContainerActivity)) {
            this.statusBarView = activity.getWindow().getDecorView().findViewById(android.R.id.statusBarBackground);
        }
        View view = this.statusBarView;
        if (view != null) {
            view.setTranslationX(translationX);
        }
    }

    private void initView(Context context) {
        this.touchHelper = new SlideDragHelper(this, this);
        this.mScroller = new Scroller(context);
        this.shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, 1342177280});
        // 16 dp in pixels, truncated; for example 48 px at density 3.
        this.shadowWidth = (int) (getResources().getDisplayMetrics().density * 16);
    }

    // Draws the shadow strip just left of the content.
    private void drawShadow(Canvas canvas) {
        this.shadowDrawable.setBounds(0, 0, this.shadowWidth, getHeight());
        canvas.save();
        // The strip then spans -shadowWidth to 0 in content coordinates, so it only comes into
        // view once a negative scrollX moves the content right.
        canvas.translate(-this.shadowWidth, 0.0f);
        this.shadowDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves the content, shifts the status bar background
        // by the opposite of scrollX and requests another frame.
        if (this.mScroller.computeScrollOffset()) {
            scrollTo(this.mScroller.getCurrX(), 0);
            setStatusBarTranslation(-this.mScroller.getCurrX());
            postInvalidate();
            return;
        }
        // Once no animation runs and the content sits a full width or more to the right, the page
        // closes with no exit transition; a settle back to 0 leaves it open.
        if (-getScrollX() >= getWidth() && this.mActivity != null) {
            this.mActivity.finish();
            this.mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the helper's VelocityTracker; a later ACTION_DOWN in the helper obtains a new
        // one through ensureVelocityTracker.
        this.touchHelper.recycleVelocityTracker();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.defaultTouch) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return this.touchHelper.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.defaultTouch) {
            super.onTouchEvent(motionEvent);
        }
        return this.touchHelper.onTouchEvent(motionEvent);
    }

    // Moves the decor view's content into this layout and puts this layout into the decor view.
    public void attachToActivity(Activity activity) {
        this.mActivity = activity;
        // The decor view must already have its content child, since its first child is reparented
        // into this layout; from then on that whole child scrolls with this layout.
        ViewGroup viewGroup = (ViewGroup) this.mActivity.getWindow().getDecorView();
        View childAt = viewGroup.getChildAt(0);
        viewGroup.removeView(childAt);
        addView(childAt);
        viewGroup.addView(this);
    }

    /**
     * Tracks one gesture across onInterceptTouchEvent and onTouchEvent. A drag starts only for a
     * mostly horizontal rightward move past the touch slop, velocity is sampled, and the release
     * calls onFinish or onCancelDrag. The three hooks are empty in this class.
     */
    public static class PullLeftHelper {
        private int leftThreshold;
        private float mInitialDownY;
        private float mInitialMotionX;
        private boolean mIsBeingDragged;
        private View mView;
        private int rightThreshold;
        private float initialDownX = 0.0f;
        private float mLastMotionX = 0.0f;
        private float mLastMotionY = 0.0f;
        private float mTotalDragDistance = 0.0f;
        private VelocityTracker mVelocityTracker = null;
        private int mMinFlingVelocity;
        private int mTouchSlop = 0;
        /**
         * Set when a scrollable child claimed the current gesture; blocks dragging until the next
         * down, up or cancel.
         */
        private boolean mIsUnableToDrag = false;
        /**
         * -1 means no active pointer.
         */
        private int mActivePointerId = -1;

        public PullLeftHelper(View view) {
            this.mView = view;
            this.mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            this.mMinFlingVelocity = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();
            // A drag must exceed this distance before distance alone can finish the gesture.
            this.mTotalDragDistance = DensityUtil.dip2px(view.getContext(), 60.0f);
            // Velocity limits in pixels per millisecond, matching computeCurrentVelocity(1) below.
            this.leftThreshold = -4;
            this.rightThreshold = 4;
            this.mVelocityTracker = VelocityTracker.obtain();
        }

        // Starts a drag once the pointer moved right past the touch slop, mostly horizontally.
        private void tryStartDrag(float rawX, float rawY) {
            boolean horizontal;
            if (this.mIsBeingDragged) {
                return;
            }
            float dx = rawX - this.initialDownX;
            int i = this.mTouchSlop;
            // Horizontal means the x distance is over twice the y distance. With slop 24, dx 30
            // and dy 10 give 15 > 10, so a drag starts, while dy 20 does not.
            if (Math.abs(dx) * 0.5f > Math.abs(rawY - this.mInitialDownY)) {
                horizontal = true;
            } else {
                horizontal = false;
            }
            if (dx > i) {
                if (horizontal && shouldDragAt(rawX, rawY)) {
                    // The origin is moved forward by the slop, so the reported offset starts near
                    // 0 instead of jumping by the slop distance.
                    this.mInitialMotionX = this.initialDownX + i;
                    this.mIsBeingDragged = true;
                }
            }
        }

        /**
         * Returns true, allowing a drag, when the view, its ContainerActivity, engine or current
         * page is missing, or when findNodeAt finds no node of the rendered page at the point.
         */
        private boolean shouldDragAt(float x, float y) {
            RenderManager flexEngine;
            LayoutNode currentPage;
            if (this.mView == null || !(this.mView.getContext() instanceof ContainerActivity) || (flexEngine = ((ContainerActivity) this.mView.getContext()).getFlexEngine()) == null || (currentPage = flexEngine.getCurrentPage()) == null || currentPage.findNodeAt((int) x, (int) y, true) == null) {
                return true;
            }
            return false;
        }

        // Decides from drag distance and horizontal velocity whether to finish or cancel.
        private void finishGesture(float dragDistance, float velocityX) {
            boolean flungBack = false;
            // Past the distance, the gesture finishes unless flung back: velocity below -4, or
            // below -2 (integer -4 / 2) while the drag is under twice the distance. At density 3
            // (180 px), a 200 px drag at -3 px/ms cancels, while a 400 px drag at -3 finishes.
            if (dragDistance > this.mTotalDragDistance) {
                int i = this.leftThreshold;
                if (velocityX < i || (dragDistance < this.mTotalDragDistance * 2.0f && velocityX < i / 2)) {
                    flungBack = true;
                }
                if (!flungBack) {
                    onFinish();
                    return;
                } else {
                    onCancelDrag();
                    return;
                }
            }
            // Below the distance, only a rightward fling faster than 4 px/ms finishes: 100 px at 5
            // finishes, at 3 cancels.
            if (velocityX > this.rightThreshold) {
                onFinish();
            } else {
                onCancelDrag();
            }
        }

        /**
         * Reuses an existing tracker, clearing the previous gesture's samples, and obtains a new
         * one after recycleVelocityTracker.
         */
        private void ensureVelocityTracker() {
            if (this.mVelocityTracker == null) {
                this.mVelocityTracker = VelocityTracker.obtain();
            } else {
                this.mVelocityTracker.clear();
            }
        }

        /**
         * Children are checked top-most first, with coordinates shifted by the parent's scroll and
         * the child's position. Any SeekBar on the path counts as scrollable. checkSelf is false
         * only for the root, so the root's own scrollability is ignored.
         */
        private boolean canScroll(View view, boolean checkSelf, int dx, int x, int y) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int scrollX = view.getScrollX();
                int scrollY = view.getScrollY();
                for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                    View childAt = viewGroup.getChildAt(childCount);
                    if (childAt != null && x + scrollX >= childAt.getLeft() && x + scrollX < childAt.getRight() * childAt.getScaleX() && y + scrollY >= childAt.getTop() && y + scrollY < childAt.getBottom() && canScroll(childAt, true, dx, (int) ((x + scrollX - childAt.getLeft()) / childAt.getScaleX()), (y + scrollY) - childAt.getTop())) {
                        return true;
                    }
                }
            } else if (view instanceof SeekBar) {
                return true;
            }
            // A rightward move (dx > 0) asks whether the view can still scroll toward its start.
            return checkSelf && view.canScrollHorizontally(-dx);
        }

        /**
         * When the active pointer lifts, tracking switches to another pointer: index 1 if index 0
         * lifted, otherwise index 0.
         */
        private void onSecondaryPointerUp(MotionEvent motionEvent) {
            int actionIndex = motionEvent.getActionIndex();
            if (motionEvent.getPointerId(actionIndex) == this.mActivePointerId) {
                int i = 0;
                if (actionIndex == 0) {
                    i = 1;
                }
                this.mActivePointerId = motionEvent.getPointerId(i);
            }
        }

        protected void onCancelDrag() {
        }

        /**
         * Receives the drag distance in pixels during a drag.
         */
        protected void onDragOffset(float offset) {
        }

        protected void onFinish() {
        }

        /**
         * Returns true, taking the gesture from the children, once a drag has started. The action
         * codes are MotionEvent's ACTION_DOWN (0), UP (1), MOVE (2), CANCEL (3) and POINTER_UP
         * (6).
         */
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != 0) {
                if (actionMasked != 1) {
                    if (actionMasked != 2) {
                        if (actionMasked != 3) {
                            if (actionMasked == 6) {
                                onSecondaryPointerUp(motionEvent);
                            }
                        } else {
                            this.mIsBeingDragged = false;
                            this.mIsUnableToDrag = false;
                            this.mActivePointerId = -1;
                        }
                    } else if (this.mIsUnableToDrag) {
                        return false;
                    } else {
                        if (this.mIsBeingDragged) {
                            return true;
                        }
                        if (this.mActivePointerId == -1) {
                            Log.e("PullLeftHelper", "Got ACTION_MOVE event but don't have an active pointer id.");
                            return false;
                        }
                        int findPointerIndex = motionEvent.findPointerIndex(this.mActivePointerId);
                        if (findPointerIndex < 0) {
                            return false;
                        }
                        float rawX = motionEvent.getRawX();
                        float rawY = motionEvent.getRawY();
                        float x = motionEvent.getX(findPointerIndex);
                        float y = motionEvent.getY(findPointerIndex);
                        float dx = x - this.mLastMotionX;
                        // A child that can scroll horizontally keeps the gesture.
                        if (dx != 0.0f && canScroll(this.mView, false, (int) dx, (int) x, (int) y)) {
                            this.mLastMotionX = x;
                            // Blocks intercepting for the rest of this gesture.
                            this.mIsUnableToDrag = true;
                            return false;
                        }
                        tryStartDrag(rawX, rawY);
                    }
                } else {
                    this.mIsBeingDragged = false;
                    this.mIsUnableToDrag = false;
                    this.mActivePointerId = -1;
                }
            } else {
                // On down the parent may intercept again and all flags reset. The raw start point
                // is kept for the slop test and the local point for the child scroll test.
                if (this.mView instanceof ViewGroup) {
                    ((ViewGroup) this.mView).requestDisallowInterceptTouchEvent(false);
                }
                this.mActivePointerId = motionEvent.getPointerId(0);
                this.mIsBeingDragged = false;
                this.mIsUnableToDrag = false;
                if (motionEvent.findPointerIndex(this.mActivePointerId) < 0) {
                    return false;
                }
                this.initialDownX = motionEvent.getRawX();
                this.mInitialDownY = motionEvent.getRawY();
                this.mLastMotionX = motionEvent.getX();
                this.mLastMotionY = motionEvent.getY();
            }
            return this.mIsBeingDragged;
        }

        /**
         * ACTION_DOWN returns true so later events arrive here, moves feed the velocity tracker
         * and may start a drag, and up or cancel ends any drag through finishGesture.
         */
        public boolean onTouchEvent(MotionEvent motionEvent) {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != 0) {
                // ACTION_UP and ACTION_CANCEL end the gesture.
                if (actionMasked == 1 || actionMasked == 3) {
                    if (motionEvent.findPointerIndex(this.mActivePointerId) < 0) {
                        Log.e("PullLeftHelper", "Got ACTION_UP event but don't have an active pointer id.");
                        return false;
                    }
                    if (this.mIsBeingDragged) {
                        // Distance is measured in raw screen x from the slop-adjusted origin.
                        float rawX = (motionEvent.getRawX() - this.mInitialMotionX) * 1.0f;
                        this.mIsBeingDragged = false;
                        // A unit of 1 gives velocity in pixels per millisecond, the unit of both
                        // thresholds.
                        this.mVelocityTracker.computeCurrentVelocity(1);
                        finishGesture(rawX, this.mVelocityTracker.getXVelocity());
                    }
                    this.mActivePointerId = -1;
                    return false;
                }
                if (actionMasked != 2) {
                    if (actionMasked != 5) {
                        if (actionMasked == 6) {
                            onSecondaryPointerUp(motionEvent);
                        }
                    } else {
                        int actionIndex = motionEvent.getActionIndex();
                        if (actionIndex < 0) {
                            Log.e("PullLeftHelper", "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                            return false;
                        }
                        // A newly pressed pointer becomes the active one.
                        this.mActivePointerId = motionEvent.getPointerId(actionIndex);
                    }
                } else {
                    if (motionEvent.findPointerIndex(this.mActivePointerId) < 0) {
                        Log.e("PullLeftHelper", "Got ACTION_MOVE event but have an invalid active pointer id.");
                        return false;
                    }
                    float rawX2 = motionEvent.getRawX();
                    float rawY = motionEvent.getRawY();
                    tryStartDrag(rawX2, rawY);
                    if (this.mIsBeingDragged) {
                        float offset = (rawX2 - this.mInitialMotionX) * 1.0f;
                        // Moving left of the origin reports 0, so onDragOffset never receives a
                        // negative offset.
                        if (offset > 0.0f) {
                            onDragOffset(offset);
                        } else {
                            onDragOffset(0.0f);
                        }
                    }
                }
                // Move, pointer-down and pointer-up events reach this point and are sampled; up
                // and cancel returned earlier.
                VelocityTracker velocityTracker = this.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(motionEvent);
                }
                return true;
            }
            // A new gesture: the first pointer becomes active and the tracker starts empty.
            this.mActivePointerId = motionEvent.getPointerId(0);
            this.mIsBeingDragged = false;
            ensureVelocityTracker();
            this.mVelocityTracker.addMovement(motionEvent);
            return true;
        }

        /**
         * A second call does nothing, because the field is nulled after recycling.
         */
        public void recycleVelocityTracker() {
            if (this.mVelocityTracker != null) {
                this.mVelocityTracker.recycle();
                this.mVelocityTracker = null;
            }
        }
    }
}
