/*
 * A touch listener that lets a view be dragged downward and then either dismissed or sprung back.
 * ACTION_DOWN records the start point. ACTION_MOVE decides when a drag begins and then moves and
 * shrinks the view through applyDrag, and ACTION_UP or ACTION_CANCEL passes the outcome to
 * handleRelease. A second finger cancels the drag for the rest of the gesture. Start, progress,
 * reset and dismiss are reported through PullDownCallback, and any event not consumed here still
 * reaches the view's own onTouchEvent.
 */
package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullDownTouchListener implements View.OnTouchListener {

    /**
     * The distance in pixels that the total vertical movement from the down point must exceed to
     * start a drag.
     */
    private int touchSlop;

    /**
     * The largest downward translation allowed; it is also the distance at which drag progress
     * reaches 0.
     */
    private final float maxOffset;

    /**
     * The downward translation beyond which a release dismisses the view instead of resetting it.
     */
    private float dismissOffset;

    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * The pointer of the current gesture, or -1 once a second finger has landed, which blocks
     * dragging until the next ACTION_DOWN.
     */
    private int activePointerId;

    PullDownCallback callback;

    PullDownTouchListener(PullDownCallback callback, int slop, float maxOffset) {
        // The dismiss threshold defaults to 30% of maxOffset.
        this(callback, slop, maxOffset, maxOffset * 0.3f);
    }

    PullDownTouchListener(PullDownCallback callback, int slop, float maxOffset, float dismissOffset) {
        setCallback(callback);
        this.touchSlop = slop;
        this.maxOffset = maxOffset;
        this.dismissOffset = dismissOffset;
    }

    private ViewGroup getParentGroup(View view) {
        return (ViewGroup) view.getParent();
    }

    /**
     * Uses twice the platform touch slop and half the screen height. On a screen 2000 px tall that
     * gives a maximum offset of 1000 px and a dismiss threshold of 300 px.
     */
    public static PullDownTouchListener create(View view, PullDownCallback callback) {
        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() * 2;
        float maxOffset = view.getContext().getResources().getDisplayMetrics().heightPixels * 0.5f;
        return new PullDownTouchListener(callback, touchSlop, maxOffset);
    }

    boolean isVerticalSwipe(float x, float y) {
        // Uses the movement of a single move event, so that one step must be mostly vertical and
        // longer than 10 px, in either direction.
        return Math.abs(y) > Math.abs(x) && Math.abs(y) > 10;
    }

    boolean handleRelease(View v) {
        float offx = v.getTranslationX();
        float offy = v.getTranslationY();
        // On dismiss the transform is left where it is, and animateClose starts its animation from
        // the current translation and scale.
        if (offy > dismissOffset) {
            if (callback != null) {
                callback.onDismiss();
            }
            return true;
        }

        if (this.callback != null) {
            this.callback.onReset();
        }

        resetTransform(v);
        return false;
    }

    void resetTransform(View v) {
        float offx = v.getTranslationX();
        float offy = v.getTranslationY();

        // Skipped when the view has no translation. Only the scaleX animation reports progress,
        // which is enough because both scales move together over the same 100 ms.
        if (offx != 0 || offy != 0) {
            final int duration = 100;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1);
            ObjectAnimator transx = ObjectAnimator.ofFloat(v, "translationX", 0);
            ObjectAnimator transy = ObjectAnimator.ofFloat(v, "translationY", 0);

            scaleX.addUpdateListener(new PullDownAnimatorListener(this));
            AnimatorSet animator = new AnimatorSet();
            animator.setDuration(duration);
            animator.playTogether(scaleX, scaleY, transx, transy);
            animator.start();
        }
    }

    void applyDrag(View v, float dx, float dy) {
        dx = v.getTranslationX() + dx;
        dy = v.getTranslationY() + dy;

        // Only the downward offset is clamped. Upward movement has no limit but never shrinks the
        // view, because negative dy keeps the scale at 1.
        dy = clampOffset(dy);

        v.setTranslationX(dx);
        v.setTranslationY(dy);

        final float scale;
        if (dy < 0) {
            scale = 1;
        } else {
            // Example with maxOffset 1000: a dy of 300 gives progress 0.7 and a view scale of 0.5
            // + 0.5 * 0.7 = 0.85, and at a dy of 1000 the view is half size.
            float f = dy / maxOffset;
            scale = 1 - f;
        }
        float scale2 = 0.5f + 0.5f * scale;
        v.setScaleX(scale2);
        v.setScaleY(scale2);

        if (callback != null) {
            callback.onDragOffset(dy);
            callback.onDragProgress(scale);
        }
    }

    public void setCallback(PullDownCallback callback) {
        this.callback = callback;
    }

    boolean exceedsTouchSlop(float value) {
        return Math.abs(value) > touchSlop;
    }

    float clampOffset(float value) {
        if (value > this.maxOffset) {
            return this.maxOffset;
        }
        return value;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    boolean handleTouch(final View v, MotionEvent event) {
        boolean consumed = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.dragging = false;
                // Stored so that isSinglePointer can tell a fresh single-finger gesture from one
                // that has had a second finger.
                int tid = event.getPointerId(event.getPointerCount() - 1);
                this.activePointerId = tid;

                this.lastX = this.downX = event.getRawX();
                this.lastY = this.downY = event.getRawY();
                // Not consumed, so the view's own onTouchEvent also gets the down event.
                return false;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any drag and animates the view back, without calling
                // onReset.
                resetTransform(v);
                this.dragging = false;
                this.activePointerId = -1;
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Only a drag made with a single pointer is resolved, and consumed becomes true
                // only when the release dismisses the view.
                if (isSinglePointer(event) && this.dragging) {
                    consumed = this.handleRelease(v);
                }

                ViewGroup parent = getParentGroup(v);
                if (parent != null) {
                    // The parent was stopped from intercepting when the drag began; it is allowed
                    // to intercept again at the end of every gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                }

                this.dragging = false;
                return consumed;
            }

            case MotionEvent.ACTION_MOVE: {
                final float currentX = event.getRawX();
                final float currentY = event.getRawY();
                // dy is the total vertical movement since the down point and is tested against the
                // slop. odx and ody are the movement since the previous move event, and they drive
                // both the swipe test and the drag itself.
                float dx = currentX - this.downX;
                float dy = currentY - this.downY;
                float odx = currentX - this.lastX;
                float ody = currentY - this.lastY;

                this.lastX = currentX;
                this.lastY = currentY;

                // Once dragging has begun, later moves skip both tests. On the first move that
                // qualifies, the parent is stopped from intercepting and onDragStart fires once.
                if (isSinglePointer(event) && (this.dragging || this.isVerticalSwipe(odx, ody) || this.exceedsTouchSlop(dy))) {
                    if (!this.dragging) {
                        ViewGroup parent = getParentGroup(v);
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        if (this.callback != null) {
                            this.callback.onDragStart();
                        }
                    }
                    this.dragging = true;
                    applyDrag(v, odx, ody);
                }
                // Moves are never consumed here, so they also reach the view's onTouchEvent.
                break;
            }
        }
        return consumed;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        if (v instanceof PullDownGate) {
            PullDownGate gate = (PullDownGate) v;
            boolean enabled = gate.isPullDownEnabled();
            // A gate that switches off in the middle of a drag still gets the rest of the gesture,
            // so the drag can finish.
            if (enabled || isDragging()) {
                consumed = handleTouch(v, event);
            }
        } else {
            consumed = handleTouch(v, event);
        }

        if (!consumed) {
            consumed = v.onTouchEvent(event);
        }

        return consumed;
    }

    boolean isSinglePointer(MotionEvent e) {
        // This is also false after ACTION_POINTER_DOWN has set the pointer id to -1.
        return this.activePointerId >= 0 && e.getPointerCount() == 1;
    }

    public void setPullDownOffset(float offset) {
        // Changes only the dismiss threshold; maxOffset stays fixed.
        this.dismissOffset = offset;
    }

    public interface PullDownCallback {

        void onDragStart();

        void onDragOffset(float offset);

        void onDragProgress(float progress);

        void onReset();

        void onDismiss();
    }

    public interface PullDownGate {
        boolean isPullDownEnabled();
    }
}
