/*
 * Lets the user resize a selection by dragging its left or right handle, while drawing is
 * delegated to OverlayDrawer. A down event picks a handle from its x position. Each move turns the
 * change in raw screen x into dx, which is positive when the finger moves left, and passes it to
 * dragLeft or dragRight. Those methods forward dx to SelectCallback and OR the results into
 * changed, which up or cancel reports through onDragFinish. Near a screen edge, a drag starts one
 * of the Runnable fields and sets dragging. Near the screen centre it fires one haptic pulse and
 * ignores small moves. While a handle is held, the ancestor HScrollview is told not to intercept.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;

public class SelectView extends View implements View.OnTouchListener {

    private OverlayDrawer selectRender;
    /**
     * Raw screen x of the previous event; raw coordinates keep dx independent of this view's own
     * position.
     */
    private int lastRawX;
    private int[] screenLocation = new int[2];
    /**
     * ORed over every move of one gesture and reset on down.
     */
    private boolean changed;
    // 1: dragging the left handle, 3: dragging the right handle
    private int dragMode;
    SelectCallback callback;
    /**
     * Set once an edge Runnable has been started, so it is not started again; cleared when the
     * drag direction reverses or in stopDrag.
     */
    boolean dragging;
    private ViewParent hScrollParent;
    /**
     * The last dx forwarded; used to spot a reversal of direction while dragging is set.
     */
    private float lastDeltaX = 0;
    /**
     * True while the dragged edge is within 8 px of the screen centre.
     */
    private boolean nearCenter = false;
    private int centerOffset = 0;

    Runnable idleRunnable = new ScrollLeftTask(this);

    Runnable scrollLeftRunnable = new ScrollRightTask(this);

    Runnable scrollRightRunnable = new ScrollUpTask(this);

    Runnable scrollBackRunnable = new ScrollDownTask(this);

    final void resetDragging() {
        dragging = false;
    }

    /**
     * Removes all four Runnables from the queue so none of them keeps running after the finger
     * lifts.
     */
    private void stopDrag() {
        dragging = false;
        removeCallbacks(idleRunnable);
        removeCallbacks(scrollLeftRunnable);
        removeCallbacks(scrollRightRunnable);
        removeCallbacks(scrollBackRunnable);
    }

    /**
     * The hit zone is the handle width alone when the view is narrower than five handles, and 20dp
     * wider otherwise. With a 30 px handle and a 40 px dp20, a 300 px view accepts x below 70,
     * while a 120 px view accepts x below 30.
     */
    private boolean isOnLeftHandle(float x) {
        return getMeasuredWidth() < (ViewDimens.handleWidth * 5) ? (x
                < ViewDimens.handleWidth) : (x
                < ViewDimens.handleWidth + ThemeConstants.dp20);
    }

    /**
     * Mirror of isOnLeftHandle, measured in from the right edge.
     */
    private boolean isOnRightHandle(float x) {
        return getMeasuredWidth() < (ViewDimens.handleWidth * 5) ? (x
                > getMeasuredWidth() - ViewDimens.handleWidth) : (x
                > getMeasuredWidth() - ViewDimens.handleWidth - ThemeConstants.dp20);
    }

    private boolean isZero(float num) {
        return Float.compare(num, 0) == 0;
    }

    private void init() {
        setOnTouchListener(this);
    }

    /**
     * If dragging is set and dx changes sign, dragging is cleared and this move is dropped.
     */
    private void dragLeft(int dx) {
        if (dragging) {
            if ((lastDeltaX < 0 && dx > 0) || (lastDeltaX > 0 && dx < 0)) {
                resetDragging();
                return;
            }
        }

        getLocationOnScreen(screenLocation);
        int currLeftOnScreen = screenLocation[0];
        // The left edge is within trackPadding of the screen's right side and the finger is moving
        // right.
        if (!dragging && ThemeConstants.screenWidth - currLeftOnScreen
                < ViewDimens.trackPadding && dx < 0) {
            dragging = true;
            scrollLeftRunnable.run();
            return;
        }

        // Holds the handle at the centre until a move of 8 px or more breaks the snap.
        if (nearCenter && Math.abs(dx) < 8) {
            return;
        }

        // For a 1080 px screen and a 30 px handle, a left edge at 505 gives 540 - 505 - 30 = 5,
        // which counts as near the centre.
        centerOffset = (ThemeConstants.screenWidth / 2 - currLeftOnScreen - ViewDimens.handleWidth);

        if (Math.abs(centerOffset) <= 8) {
            if (!nearCenter) {
                // Fires once when the centre is first reached, not on every move inside it.
                HapticUtils.Companion.performHaptic(this);
            }
            nearCenter = true;
        } else {
            nearCenter = false;
        }

        lastDeltaX = dx;
        // callback is non-null here, because onTouch returns before dispatching when it is null.
        changed |= callback.onLeftDrag(dx);
    }

    private void dragRight(int dx) {
        if (dragging) {
            if ((lastDeltaX < 0 && dx > 0) || (lastDeltaX > 0 && dx < 0)) {
                resetDragging();
                return;
            }
        }

        getLocationOnScreen(screenLocation);
        int currRightOnScreen = screenLocation[0] + getMeasuredWidth();
        if (!dragging) {
            // Right edge within trackPadding of the screen's right side while the finger moves
            // right.
            if (ThemeConstants.screenWidth - currRightOnScreen
                    < ViewDimens.trackPadding && dx < 0) {
                dragging = true;
                scrollRightRunnable.run();
                return;
            } else if (currRightOnScreen < ViewDimens.trackPadding && dx > 0) {
                dragging = true;
                scrollBackRunnable.run();
                return;
            }
        }

        if (nearCenter && Math.abs(dx) < 8) {
            return;
        }

        // The handle width is added here, where dragLeft subtracts it, because this handle lies
        // inside the view's right edge.
        centerOffset = (ThemeConstants.screenWidth / 2 - currRightOnScreen + ViewDimens.handleWidth);

        if (Math.abs(centerOffset) <= 8) {
            if (!nearCenter) {
                HapticUtils.Companion.performHaptic(this);
            }
            nearCenter = true;
        } else {
            nearCenter = false;
        }

        lastDeltaX = dx;
        changed |= callback.onRightDrag(dx);
    }

    public SelectView(Context context, OverlayDrawer selectRender, SelectCallback callback) {
        super(context);
        this.selectRender = selectRender;
        this.callback = callback;
        init();
    }

    /**
     * Walks up the parents to the first HScrollview ancestor and caches it. The view must sit
     * below an HScrollview.
     */
    public ViewParent getParentHScrollView() {
        if (hScrollParent != null) {
            return hScrollParent;
        }
        while (!(hScrollParent instanceof HScrollview)) {
            hScrollParent = hScrollParent == null ? getParent()
                    : hScrollParent.getParent();
        }
        return hScrollParent;
    }

    public OverlayDrawer getSelectRender() {
        return selectRender;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        selectRender.draw(this, canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (callback == null) {
            return false;
        }
        boolean consume = false;
        // Blocks the parent from intercepting while the event is handled; the final call sets the
        // flag to the actual outcome.
        getParentHScrollView().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                changed = false;
                dragMode = 0;
                // Down is consumed only on a handle, so touches elsewhere can still scroll the
                // parent.
                if (isOnLeftHandle(event.getX())) {
                    this.dragMode = 1;
                    this.callback.onDragStart();
                    consume = true;
                } else if (isOnRightHandle(event.getX())) {
                    this.dragMode = 3;
                    this.callback.onDragStart();
                    consume = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The last x minus the current x, so a finger moving from 500 to 480 gives +20.
                int dx = (int) (lastRawX - event.getRawX());
                if (isZero(dx)) {
                    consume = true;
                    break;
                }
                // With mode 0, moves are not consumed, so the parent may take the gesture.
                if (dragMode == 1) {
                    dragLeft(dx);
                    consume = true;
                } else if (dragMode == 3) {
                    dragRight(dx);
                    consume = true;
                }
                lastRawX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                lastRawX = 0;
                // onDragFinish is reported even when no handle was hit, with mode 0.
                this.callback
                        .onDragFinish(changed, dragMode);
                stopDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                lastRawX = 0;
                this.callback
                        .onDragFinish(changed, dragMode);
                stopDrag();
                break;
            default:
                consume = true;
                break;
        }
        getParentHScrollView().requestDisallowInterceptTouchEvent(consume);
        return consume;
    }

    /**
     * The drag methods return whether anything changed, and onDragFinish receives mode 0, 1 or 3.
     */
    public interface SelectCallback {
        boolean onLeftDrag(int dx);

        boolean onRightDrag(int dx);

        boolean onEdgeDrag(int dx);

        void onDragStart();

        void onDragFinish(boolean changed, int mode);
    }
}
