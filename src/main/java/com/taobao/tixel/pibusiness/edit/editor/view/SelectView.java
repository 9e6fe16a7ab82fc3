/*
 * Handles drags on the two handles at the edges of a selection and draws itself through a
 * ViewDrawer. onTouch classifies the down point as the left handle (drag mode 1), the right handle
 * (mode 3) or neither. It then feeds each move's horizontal offset to moveLeftHandle or
 * moveRightHandle, which pass it to the DragListener. While a handle drag is handled, the ancestor
 * HScrollview is told not to intercept, so the row does not scroll under the finger. Near a screen
 * edge a drag starts an edge-scroll runnable, and near the screen centre the handle sticks with a
 * haptic tick.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.taobao.tixel.pifoundation.util.style.HapticHelper;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class SelectView extends View implements View.OnTouchListener {
    private ViewDrawer selectRender;

    private int dragMode;

    private int lastRawX;

    /**
     * True once any onLeftDrag or onRightDrag call in the current gesture returned true; reset on
     * ACTION_DOWN and passed to onDragEnd.
     */
    private boolean dragConsumed;


    private ViewParent parentScroll;
    DragListener dragListener;
    private int[] location = new int[2];
    /**
     * Last applied move, used to spot a change of direction while edge scrolling.
     */
    private float lastDelta = 0;

    /**
     * Set when a handle drag starts an edge-scroll runnable; a reversed move or the end of the
     * gesture clears it.
     */
    boolean edgeScrolling;
    /**
     * True while the dragged handle lies within 8 px of the screen centre; the haptic tick fires
     * only when this turns from false to true.
     */
    private boolean atCenter = false;
    private int centerOffset = 0;

    public SelectView(Context context, ViewDrawer selectRender, DragListener dragCallBack) {
        super(context);
        this.selectRender = selectRender;
        this.dragListener = dragCallBack;
        init();
    }

    final void clearEdgeScroll() {
        edgeScrolling = false;
    }

    /**
     * Clears edge scrolling and removes any pending posts of the four runnables, so nothing keeps
     * scrolling after the finger lifts.
     */
    private void cancelPendingScroll() {
        edgeScrolling = false;

        removeCallbacks(idleTask);
        removeCallbacks(scrollToEndTask);
        removeCallbacks(scrollToRightEdgeTask);
        removeCallbacks(scrollToStartTask);
    }


    private boolean isInLeftHandle(float x) {
        // On views narrower than five handle widths the zone is just the handle width; wider views
        // extend it 20 dp further inward.
        if (getMeasuredWidth() < EditorDimens.handleWidth * 5) {
            return x < EditorDimens.handleWidth;
        } else {
            return x < EditorDimens.handleWidth + UiStyles.dp20;
        }

    }

    private boolean isInRightHandle(float x) {
        if (getMeasuredWidth() < EditorDimens.handleWidth * 5) {
            return x > getMeasuredWidth() - EditorDimens.handleWidth;
        } else {
            return x > getMeasuredWidth() - EditorDimens.handleWidth - UiStyles.dp20;
        }
    }

    private boolean isZeroDelta(float deltaX) {
        return Float.compare(deltaX, 0) == 0;
    }

    private void init() {
        setOnTouchListener(this);
    }

    private void moveLeftHandle(int delta) {
        // While edge scrolling, a move opposite to the previous one stops edge scrolling, and that
        // move itself is dropped.
        if (edgeScrolling && (lastDelta < 0 && delta > 0 || lastDelta > 0 && delta < 0)) {
            clearEdgeScroll();
            return;
        }

        getLocationOnScreen(location);
        int left = location[0];

        // delta is lastRawX minus rawX, so a negative value means the finger moved right. When the
        // left handle is within trackPadding of the right screen edge, such a move starts
        // scrollToEndTask and is not passed to the listener.
        if (!edgeScrolling && UiStyles.screenWidth - left < EditorDimens.trackPadding && delta < 0) {
            edgeScrolling = true;
            scrollToEndTask.run();
            return;
        }

        // Once centred, moves under 8 px are swallowed, so the handle stays snapped until the
        // finger pulls further.
        if (atCenter && Math.abs(delta) < 8) {
            return;
        }

        // Distance from the screen centre to the handle's inner edge: screen 1080, left 500 and
        // handle width 40 give 540 - 500 - 40 = 0, which counts as centred.
        centerOffset = UiStyles.screenWidth / 2 - left - EditorDimens.handleWidth;

        if (Math.abs(centerOffset) <= 8 ) {
            if (!atCenter) {
                HapticHelper.Companion.performHaptic(this);
            }
            atCenter = true;
        } else {
            atCenter = false;
        }

        lastDelta = delta;

        // ORs this call's result into dragConsumed, so one true result anywhere in the gesture is
        // kept.
        dragConsumed = dragListener.onLeftDrag(delta) | dragConsumed;
    }

    private void moveRightHandle(int delta) {
        if (edgeScrolling && (lastDelta < 0 && delta > 0 || lastDelta > 0 && delta < 0)) {
            clearEdgeScroll();
            return;
        }

        getLocationOnScreen(location);
        int right = location[0] + getMeasuredWidth();

        // A rightward move (negative delta) near the right screen edge starts
        // scrollToRightEdgeTask. A leftward move while the right edge is within trackPadding of
        // the left screen edge starts scrollToStartTask.
        if (!edgeScrolling) {
            if (UiStyles.screenWidth - right < EditorDimens.trackPadding && delta < 0) {
                //向右拖动
                edgeScrolling = true;
                scrollToRightEdgeTask.run();
                return;
            } else if (right < EditorDimens.trackPadding && delta > 0) {
                //向左拖动
                edgeScrolling = true;
                scrollToStartTask.run();
                return;
            }

        }

        if (atCenter && Math.abs(delta) < 8) {
            return;
        }
        // Centred when the right edge minus the handle width lies within 8 px of the screen
        // centre, e.g. screen 1080, right 580 and handle 40 give 540 - 580 + 40 = 0.
        centerOffset = UiStyles.screenWidth / 2 - right + EditorDimens.handleWidth;


        if (Math.abs(centerOffset) <= 8 ) {
            if (!atCenter) {
                HapticHelper.Companion.performHaptic(this);
            }
            atCenter = true;
        } else {
            atCenter = false;
        }

        lastDelta = delta;
        dragConsumed = dragListener.onRightDrag(delta) | dragConsumed;
    }

    /**
     * Walks up the parent chain to the first HScrollview and caches it; the loop relies on such an
     * ancestor existing.
     */
    public ViewParent getParentHScrollView() {
        if (parentScroll != null) {
            return parentScroll;
        }

        while (!(parentScroll instanceof HScrollview)) {
            if (parentScroll == null) {
                parentScroll = getParent();
            } else {
                parentScroll = parentScroll.getParent();
            }
        }
        return parentScroll;
    }

    public ViewDrawer getViewDrawer() {
        return selectRender;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        selectRender.draw(this, canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (dragListener == null) {
            return false;
        }
        boolean consume = false;
        // Blocks interception first so the parent cannot take this event while it is handled; the
        // call at the end then sets the final state from consume.
        getParentHScrollView().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                lastRawX = (int) event.getRawX();
                dragConsumed = false;
                dragMode = 0;

                // The left zone is checked first, so a point inside both zones counts as the left
                // handle.
                if (isInLeftHandle(event.getX())) {
                    dragMode = 1;
                    dragListener.onDragStart();
                    consume = true;
                } else if (isInRightHandle(event.getX())) {
                    dragMode = 3;
                    dragListener.onDragStart();
                    consume = true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves left, since it is the previous raw x minus the
                // current one.
                int offsetX = (int) (lastRawX - event.getRawX());

                // offsetX is an int, so this is an exact zero check; lastRawX is left unchanged.
                if (isZeroDelta(offsetX)) {
                    consume = true;
                    break;
                }

                if (dragMode == 1) {
                     moveLeftHandle(offsetX);
                    consume = true;
                } else if (dragMode == 3) {
                     moveRightHandle(offsetX);
                    consume = true;
                }

                lastRawX = (int) event.getRawX();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // consume stays false on release, so the final call lets the parent intercept
                // again.
                lastRawX = 0;
                dragListener.onDragEnd(dragConsumed, dragMode);
                cancelPendingScroll();
                break;
            }
            // Other actions, such as extra pointers going down or up, are consumed.
            default: {
                consume = true;
                break;
            }
        }




        getParentHScrollView().requestDisallowInterceptTouchEvent(consume);
        return consume;
    }

    /**
     * Each task is given this view; moveLeftHandle and moveRightHandle start them, and
     * cancelPendingScroll removes their posts.
     */
    Runnable idleTask = new LeftEdgeScrollTask(this);
    // 滚动到尾部
    Runnable scrollToEndTask = new RightEdgeScrollTask(this);

    Runnable scrollToRightEdgeTask = new BottomEdgeScrollTask(this);

    Runnable scrollToStartTask = new TopEdgeScrollTask(this);

    /**
     * Offsets use the sign convention of onTouch (positive means leftward), and onDragEnd receives
     * drag mode 1, 3, or 0 when no handle was hit.
     */
    public interface DragListener {
        boolean onLeftDrag(int dx);

        boolean onRightDrag(int dx);
        boolean onCenterDrag(int dx);

        void onDragStart();

        void onDragEnd(boolean consume, int dragMode);
    }
}
