/*
 * Handles touch on one clip of a child track. A long press enters body-drag mode, where each move
 * either shifts the clip horizontally with snapping or scrolls the track a row vertically. While
 * the clip is selected, a touch down on a handle zone starts a left or right resize. Every move
 * turns the layout params into a new margin and width and passes them to ClipViewDragListener,
 * which may veto the change. Snap points come from the listener as fractions scaled to the track
 * width, and edge-scroll runnables take over near the screen edges. Up or cancel ends the drag
 * through finishDrag, so the listener must be set before any touch arrives.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.business.edit.editor.view.EditorTrackCoverEditView;
import com.taobao.tixel.magicwand.business.edit.editor.view.TrackBorderDrawer;
import com.taobao.tixel.magicwand.business.edit.editor.view.ViewDimens;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨道视图编辑
 */
public abstract class AbsChildClipView extends FrameLayout implements View.OnTouchListener {

    protected String mClipId;
    /**
     * 裁剪的状态
     */
    private static final int DRAG_NONE = -1;
    /**
     * Drag modes; DRAG_NONE means idle, and adjustBounds also takes these values.
     */
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_BODY = 2;
    private static final int DRAG_RIGHT = 3;

    /**
     * Raw position of the previous body-drag move; the axis with the larger change from it decides
     * between a horizontal move and a vertical scroll.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * downRawX is reset after every handle move, so handle deltas are per event, while body drags
     * measure from it together with downLeftMargin.
     */
    private float downRawX;
    private float downRawY;
    private int downLeftMargin;

    private int dragMode = DRAG_NONE;
    private boolean hasChanged;
    private ViewParent scrollParent;
    ClipViewDragListener clipDragListener;

    private TrackBorderDrawer selectOverlay;
    protected EditorTrackCoverEditView.EditCallback viewCallback;
    private boolean isSelected;
    /**
     * Fractions of the usable track width, refetched from the listener at the start of each drag.
     */
    private List<Double> snapPositions = new ArrayList<>();
    /**
     * True while the clip is latched to a snap point; small moves are ignored until the finger
     * leaves that point.
     */
    private boolean snapped = false;
    private int trackWidth = 0;
    private float snapStartRawX = 0;
    /**
     * Sign of the last handle delta, used to detect a change of direction during edge scrolling.
     */
    private float lastDeltaX = 0.0f;

    public AbsChildClipView(@NonNull Context context) {
        super(context);

        // isGestureEnabled is called from here before subclass field initializers run, so
        // overrides must not depend on subclass fields.
        initView();
    }


    Runnable edgeScrollLeftTask = new EdgeScrollLeftTask(this);

    Runnable edgeScrollRightTask = new EdgeScrollRightTask(this);

    Runnable rightHandleScrollRightTask = new RightHandleScrollRightTask(this);

    Runnable rightHandleScrollLeftTask = new RightHandleScrollLeftTask(this);

    /**
     * Set while an edge-scroll runnable is driving the drag; normal handle resizing is skipped
     * until a direction change or cancelScheduledScroll clears it.
     */
    boolean isEdgeScrolling;

    /**
     * Clears the edge-scroll flag and removes all four scroll runnables from the message queue.
     */
    private void cancelScheduledScroll() {
        isEdgeScrolling = false;
        removeCallbacks(edgeScrollLeftTask);
        removeCallbacks(edgeScrollRightTask);
        removeCallbacks(rightHandleScrollRightTask);
        removeCallbacks(rightHandleScrollLeftTask);
    }

    /**
     * Narrow clips, under five handle widths, use just the handle width as the hit zone; wider
     * clips extend the zone by dp20.
     */
    private boolean isOnLeftHandle(float x) {
        return x < (getMeasuredWidth() < (ViewDimens.handleWidth * 5) ? ViewDimens.handleWidth : ThemeConstants.dp20 + ViewDimens.handleWidth);
    }

    private boolean isOnRightHandle(float x) {
        return x > (getMeasuredWidth() < (ViewDimens.handleWidth * 5) ? getMeasuredWidth() - ViewDimens.handleWidth : getMeasuredWidth() - ViewDimens.handleWidth - ThemeConstants.dp20);
    }

    private boolean isZero(float deltaX) {
        return Float.compare(deltaX, 0f) == 0;
    }

    /**
     * Consulted first in onTouch when gestures are enabled; if it consumes an event, the drag
     * state machine does not run for that event.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new ClipGestureListener(this));
    private int[] locationOnScreen = new int[2];

    /**
     * Body drag: the new margin is measured from the down anchor, so margin 200, down rawX 500 and
     * current rawX 530 give 230.
     */
    private void dragHorizontally(float rawX) {
        if (snapped) {
            // While latched, the finger must move 16 px from where the snap began before the clip
            // follows again.
            if (Math.abs(snapStartRawX - rawX) < 16) {
                return;
            }
        }
        int newMargin = downLeftMargin + (int) (rawX - downRawX);
        if (snapPositions != null) {
            boolean found = false;
            for (Double pos : snapPositions) {
                // The fraction is scaled to the track width minus both handles: pos 0.5,
                // trackWidth 1000 and handleWidth 20 give 480.
                int snapPosition = (int) (pos * (trackWidth - ViewDimens.handleWidth * 2));
                int cmp = newMargin - snapPosition;
                // The clip's left content edge is within 8 px of the snap point. On the first hit
                // the margin jumps to snapPosition + 1, so margin 475 becomes 481; later moves in
                // range keep the raw margin.
                if (Math.abs(cmp) <= 8) {
                    if (!snapped) {
                        snapStartRawX = rawX;
                        HapticUtils.Companion.performHaptic(this);
                        newMargin = snapPosition + 1;
                        snapped = true;
                    }
                    found = true;
                    break;
                }
                // The clip's right content edge excludes both handles; if it is in range, the
                // margin is set so that this edge lands on the snap point.
                int right = newMargin + getMeasuredWidth() - (ViewDimens.handleWidth * 2);
                cmp = right - snapPosition;
                if (Math.abs(cmp) <= 8) {
                    if (!snapped) {
                        snapStartRawX = rawX;
                        HapticUtils.Companion.performHaptic(this);
                        newMargin = snapPosition - getMeasuredWidth() + (ViewDimens.handleWidth * 2);
                        snapped = true;
                    }
                    found = true;
                    break;
                }
            }
            // Leaving every snap range releases the latch.
            if (!found) {
                snapped = false;
            }
        }

        clipDragListener.moveClip(newMargin);
        hasChanged = true;
    }

    /**
     * Each time the finger travels more than one row height from the anchor, the anchor resets and
     * the track scrolls one row; an upward move passes true.
     */
    private void scrollParentVertically(float rawY) {
        if (downRawY - rawY > ChildTrackScrollView.ROW_HEIGHT) {
            downRawY = rawY;
            hasChanged = true;
            clipDragListener.scrollTrack(true);
        } else if (rawY - downRawY > ChildTrackScrollView.ROW_HEIGHT) {
            downRawY = rawY;
            hasChanged = true;
            clipDragListener.scrollTrack(false);
        }
    }

    /**
     * deltaX is the previous raw x minus the current one, so it is positive when the finger moves
     * left, which widens the clip from the left. Returns whether the bounds changed.
     */
    private boolean dragLeftHandle(float deltaX) {
        if (clipDragListener == null) {
            return false;
        }

        if (snapped) {
            // While latched, moves under 4 px are dropped.
            if (Math.abs(deltaX) < 4) {
                return false;
            }
        }

        if (isEdgeScrolling) {
            // Reversing direction during an edge scroll stops it, and this move is not applied.
            if ((lastDeltaX < 0 && deltaX > 0) || (lastDeltaX > 0 && deltaX < 0)) {
                isEdgeScrolling = false;
                return false;
            }
        }
        lastDeltaX = deltaX;

        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int width = layoutParams.width;

        getLocationOnScreen(locationOnScreen);
        int start = locationOnScreen[0];
        if (!isEdgeScrolling) {
            // The clip's screen start is near the right edge and the finger moves right: the
            // scroll task runs at once and takes over this move. The mirror case starts at the
            // left edge.
            if ((ThemeConstants.screenWidth - start) < ViewDimens.trackPadding && deltaX < 0) {
                isEdgeScrolling = true;
                edgeScrollRightTask.run();
                return true;
            } else if (start < ViewDimens.trackPadding && deltaX > 0) {
                isEdgeScrolling = true;
                edgeScrollLeftTask.run();
                return true;
            }
        }
        // Margin 100, width 300 and deltaX 10 give margin 90 and width 310.
        int newMargin = leftMargin - (int) deltaX;

        // 拉动把手 + 需要的宽度，目的是算出 newWidth = Width + deltaX
        int newWidth;
        // The margin cannot go below 0, and the overshoot is taken off the width: margin 5 and
        // deltaX 10 give margin 0 and width 305.
        if (newMargin < 0) {
            newWidth = width + (int) deltaX + newMargin;
            newMargin = 0;
        } else {
            newWidth = width + (int) deltaX;
        }

        if (snapPositions != null) {
            boolean found = false;
            for (Double pos : snapPositions) {
                int snapPosition = (int) (pos * (trackWidth - ViewDimens.handleWidth * 2));

                int cmp = newMargin - snapPosition;
                // The first snap moves the margin to snapPosition + 1 and adds cmp to the width,
                // so the right edge shifts by at most one pixel.
                if (Math.abs(cmp) <= 8) {
                    if (!snapped) {
                        HapticUtils.Companion.performHaptic(this);
                        newMargin = snapPosition + 1;
                        newWidth += cmp;
                        snapped = true;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                snapped = false;
            }
        }

        // The listener gets the content width without the two handles; if it refuses, the layout
        // params stay unchanged and false is returned.
        boolean ret = clipDragListener.updateClipBounds(mClipId, newMargin, newWidth - ViewDimens.handleWidth * 2, true);
        if (ret) {
            layoutParams.leftMargin = newMargin;
            layoutParams.width = newWidth;
            this.setLayoutParams(layoutParams);
            this.requestLayout();
            return true;
        }
        return false;
    }

    /**
     * Resizes from the right: the width loses deltaX, so moving the finger right (negative deltaX)
     * widens the clip. Returns whether the bounds changed.
     */
    private boolean dragRightHandle(float deltaX) {
        if (clipDragListener == null) {
            return false;
        }

        if (snapped) {
            if (Math.abs(deltaX) < 4) {
                return false;
            }
        }

        if (isEdgeScrolling) {
            if ((lastDeltaX < 0 && deltaX > 0) || (lastDeltaX > 0 && deltaX < 0)) {
                isEdgeScrolling = false;
                return false;
            }
        }
        lastDeltaX = deltaX;


        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        int leftMargin = layoutParams.leftMargin;
        int width = layoutParams.width;

        getLocationOnScreen(locationOnScreen);
        // Screen position of the clip's right end, checked against trackPadding from either screen
        // edge to start edge scrolling.
        int end = locationOnScreen[0] + width;

        if (!isEdgeScrolling) {
            if ((ThemeConstants.screenWidth - end) < ViewDimens.trackPadding && deltaX < 0) {
                isEdgeScrolling = true;
                rightHandleScrollRightTask.run();
                return true;
            } else if (end < ViewDimens.trackPadding && deltaX > 0) {
                isEdgeScrolling = true;
                rightHandleScrollLeftTask.run();
                return true;
            }
        }

        int newWidth = width - (int) deltaX;
        // trackWidth is captured at drag start; without it there is no limit to clamp against, so
        // the move is refused.
        if (trackWidth <= 0) {
            return false;
        }
        // The right end may not pass the track: trackWidth 1000, margin 700 and width 350 clamp to
        // 300.
        if (leftMargin + newWidth > trackWidth) {
            newWidth = trackWidth - leftMargin;
        }

        if (snapPositions != null) {
            boolean found = false;
            for (Double pos : snapPositions) {
                int snapPosition = (int) (pos * (trackWidth - ViewDimens.handleWidth * 2));
                int right = leftMargin + newWidth - (ViewDimens.handleWidth * 2);

                int cmp = right - snapPosition;
                if (Math.abs(cmp) <= 8) {
                    if (!snapped) {
                        HapticUtils.Companion.performHaptic(this);
                        // Puts the right content edge exactly on the snap point on the first hit.
                        newWidth += snapPosition - right;
                        snapped = true;
                    }
                    found = true;
                    break;
                }
            }
            if (!found) {
                snapped = false;
            }
        }

        // The left margin is passed unchanged with isLeft false.
        boolean ret = clipDragListener.updateClipBounds(mClipId, leftMargin, newWidth - ViewDimens.handleWidth * 2, false);
        if (ret) {
            layoutParams.leftMargin = leftMargin;
            layoutParams.width = newWidth;
            this.setLayoutParams(layoutParams);
            return true;
        }

        return false;
    }


    /**
     * Applies an outside correction to the bounds and does nothing for distance 0 or below.
     * DRAG_LEFT widens toward the left, DRAG_BODY trims from the left, DRAG_RIGHT narrows, and
     * mode 4 widens without moving the left edge.
     */
    final void adjustBounds(int mode, int distance) {
        if (distance <= 0) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        switch (mode) {
            case DRAG_LEFT:
                layoutParams.leftMargin -= distance;
                layoutParams.width += distance;
                break;
            case DRAG_BODY:
                layoutParams.leftMargin += distance;
                layoutParams.width -= distance;
                break;
            case DRAG_RIGHT:
                layoutParams.width -= distance;
                break;
            case 4:
                layoutParams.width += distance;
                break;
            default:
        }
        this.setLayoutParams(layoutParams);
    }


    // 处理长按
    private boolean onBodyLongPress(View view) {
        // A long press starts a body drag only from idle. It dims the clip, stops the scroll
        // parent from intercepting, and captures the track width and snap points the way
        // onDragStart does.
        if (dragMode == DRAG_NONE) {
            dragMode = DRAG_BODY;
            snapped = false;
            this.setAlpha(0.5f);
            getParentScrollView().requestDisallowInterceptTouchEvent(true);
            trackWidth = ((View) getParent()).getMeasuredWidth();
            snapPositions = clipDragListener.getSnapPositions(mClipId);
            return true;
        }
        return false;
    }

    // 处理单击
    private void onBodyClick(View view) {
        // A plain click reports the clip id through onClipDeleted.
        if (viewCallback != null) {
            viewCallback.onClipDeleted(mClipId);
        }
    }

    /**
     * The result is cached after the first call; the walk climbs parents until it finds a
     * ChildTrackScrollView.
     */
    private ViewParent getParentScrollView() {
        if (scrollParent != null) {
            return scrollParent;
        }
        while (true) {
            if (scrollParent instanceof ChildTrackScrollView)
                return scrollParent;
            scrollParent = scrollParent == null ? getParent() : scrollParent.getParent();
        }
    }

    protected void drawSelection(Canvas canvas) {
        // The border overlay is drawn only while the clip is selected.
        if (isSelected) {
            selectOverlay.draw(this, canvas);
        }
    }

    protected abstract boolean isGestureEnabled();

    protected void initView() {
        setWillNotDraw(false);
        setOnTouchListener(this);
        if (!isGestureEnabled()) {
            // A click listener is installed only when gestures are disabled; long press is always
            // installed.
            setOnClickListener(this::onBodyClick);
        }
        setOnLongClickListener(this::onBodyLongPress);
        this.selectOverlay = new TrackBorderDrawer();
    }

    /**
     * Shared by both handle drags: clears the latch and refreshes the track width and snap points.
     * clipDragListener must be non-null.
     */
    protected void onDragStart() {
        clipDragListener.notifyDragStart();
        snapped = false;
        trackWidth = ((View) getParent()).getMeasuredWidth();
        snapPositions = clipDragListener.getSnapPositions(mClipId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelection(canvas);
    }


    /**
     * Always returns false, so View's own click and long-click handling still sees every event;
     * parent interception is steered through requestDisallowInterceptTouchEvent instead.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(isGestureEnabled()) {
            // 接管事件
            if (gestureDetector.onTouchEvent(motionEvent)) {
                return false;
            }
        }
        // A selected clip keeps its parent from intercepting by default; branches below lower or
        // raise this.
        boolean intercepted = isSelected;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // Down records the anchors for both body and handle drags, even when the clip is
                // not selected.
                downLeftMargin = ((LayoutParams) getLayoutParams()).leftMargin;
                hasChanged = false;
                if (!isSelected) {
                    break;
                }
                if (isOnLeftHandle(motionEvent.getX())) {
                    dragMode = DRAG_LEFT;
                    onDragStart();
                } else if (isOnRightHandle(motionEvent.getX())) {
                    dragMode = DRAG_RIGHT;
                    onDragStart();
                } else {
                    // A touch down on the body of a selected clip lets the parent scroll.
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_BODY) {
                    if (Math.abs(motionEvent.getRawX() - lastRawX) > Math.abs(motionEvent.getRawY() - lastRawY)) {
                        dragHorizontally(motionEvent.getRawX());
                    } else {
                        scrollParentVertically(motionEvent.getRawY());
                    }
                    intercepted = true;
                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();
                } else if (isSelected) {
                    // This is a delta from the previous event only, because downRawX is reset
                    // after each handled move.
                    float deltaX = downRawX - motionEvent.getRawX();
                    if (!isZero(deltaX)) {
                        if (dragMode == DRAG_LEFT) {
                            hasChanged |= dragLeftHandle(deltaX);
                        } else if (dragMode == DRAG_RIGHT) {
                            hasChanged |= dragRightHandle(deltaX);
                        } else {
                            // A selected clip moved outside any handle drag gives touch back to
                            // the parent.
                            intercepted = false;
                        }
                        downRawX = motionEvent.getRawX();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up or cancel commits any active drag and then restores idle mode and full
                // opacity.
                if (dragMode != DRAG_NONE) {
                    finishDrag(hasChanged, dragMode);
                }
                dragMode = DRAG_NONE;
                this.setAlpha(1.0f);
                intercepted = false;
        }
        getParentScrollView().requestDisallowInterceptTouchEvent(intercepted);
        return false;
    }

    protected void finishDrag(boolean hasChanged, int dragMode) {
        // Pending edge scrolls are cancelled before the commit so none run after the drag ends.
        cancelScheduledScroll();
        if (dragMode == DRAG_BODY) {
            clipDragListener.commitClipMove(mClipId, hasChanged);
        } else {
            // Both handle modes commit as a resize, and the flag tells whether the left handle was
            // dragged.
            clipDragListener.commitClipResize(hasChanged, dragMode == DRAG_LEFT);
        }
    }

    public void setClipId(String clipId) {
        this.mClipId = clipId;
    }

    public void setClipViewDragListener(ClipViewDragListener clipDragListener) {
        this.clipDragListener = clipDragListener;
    }

    public void setSelectViewColor(int color) {
        selectOverlay.setColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        invalidate();
    }

    public void setViewCallback(EditorTrackCoverEditView.EditCallback callback) {
        viewCallback = callback;
    }


    /**
     * Host side of a clip drag; updateClipBounds returns whether the new bounds were accepted.
     */
    public interface ClipViewDragListener {
        void notifyDragStart();

        void scrollTrack(boolean scrollRight);

        void moveClip(int newMargin);

        void commitClipMove(String id, boolean hasChanged);

        void commitClipResize(boolean hasChanged, boolean isLeft);

        int convertPosition(int leftMargin);

        boolean updateClipBounds(String id, int leftMargin, int contentWidth, boolean isLeft);

        List<Double> getSnapPositions(String id);
    }
}
