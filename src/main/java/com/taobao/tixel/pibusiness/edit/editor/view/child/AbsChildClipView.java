/*
 * Base view for one clip on a thumbnail track that turns touch input into trim, move and
 * track-switch edits reported through ClipViewDragListener. While the view is selected, a press on
 * a handle zone followed by drags resizes the clip through dragLeftHandle or dragRightHandle. A
 * long press instead enters move mode, where horizontal drags shift the left margin and vertical
 * drags step between tracks. Both paths share dragMode, the snap state and the down coordinates.
 * onDragStart or the long press must load the container width and snap points before moves are
 * handled, and ACTION_UP or ACTION_CANCEL commits the edit through finishDrag and resets dragMode
 * to -1.
 */
package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.edit.editor.view.EditorDimens;
import com.taobao.tixel.pibusiness.edit.editor.view.EditorTrackCoverEditView;
import com.taobao.tixel.pibusiness.edit.editor.view.SelectHandleDrawer;
import com.taobao.tixel.pifoundation.util.style.HapticHelper;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有缩略轨上的组件view的父类
 */
abstract public class AbsChildClipView extends FrameLayout implements View.OnTouchListener {
    protected String mClipId;
    private int[] location = new int[2];
    private GestureDetector gestureDetector;
    /**
     * Set to 1 or 3 on ACTION_DOWN over a handle, set to 2 only by the long press, and reset to -1
     * when the gesture ends; only -1 allows a new long press to take effect.
     */
    private int dragMode = -1; // -1:无, 1:拖动左手柄, 2:移动, 3:拖动右手柄
    /**
     * Fractions of the usable container width, where 0.5 with a container of 1000 px and 20 px
     * handles maps to pixel 480.
     */
    private List<Double> snapPoints = new ArrayList<>();
    /**
     * Hysteresis flag: once an edge has snapped, small moves are swallowed so the edge stays put
     * until the finger clearly leaves.
     */
    private boolean snapped = false;
    private int containerWidth = 0;
    private float snapRawX = 0;
    /**
     * The previous handle delta; a sign change from it while auto-scrolling cancels the scroll.
     */
    private float lastDeltaX = 0;
    private float lastRawX, lastRawY;
    /**
     * In handle drags downRawX is reset after every move, so each delta is per event; in move mode
     * it stays at the press point.
     */
    private float downRawX, downRawY;
    private ViewParent scrollParent;
    private boolean isSelected;
    private boolean hasChanged;
    /**
     * Left margin at ACTION_DOWN, the base that moveClip adds the total finger travel to.
     */
    private int downLeftMargin;
    boolean autoScrolling;
    private SelectHandleDrawer selectionPainter;
    ClipViewDragListener dragListener;
    protected EditorTrackCoverEditView.ViewCallback viewCallback;

    public AbsChildClipView(@NonNull Context context) {
        super(context);
        gestureDetector = new GestureDetector(getContext(), new ClipGestureListener(this));
        initView();
    }

    /**
     * The four edge-scroll tasks are started by the handle drags and all removed together by
     * stopAutoScroll.
     */
    Runnable edgeScrollLeftHandle = new ClipLoopTaskOne(this);
    Runnable edgeScrollRightHandle = new ClipLoopTaskTwo(this);
    Runnable edgeScrollRightEnd = new ClipLoopTaskThree(this);
    Runnable edgeScrollLeftEnd = new ClipLoopTaskFour(this);

    /**
     * Clears the flag and removes all four edge-scroll tasks from the view's queue, so no scroll
     * step runs after the drag ends.
     */
    private void stopAutoScroll() {
        autoScrolling = false;

        // 停止自动滚动
        removeCallbacks(edgeScrollLeftHandle);
        removeCallbacks(edgeScrollRightHandle);
        removeCallbacks(edgeScrollRightEnd);
        removeCallbacks(edgeScrollLeftEnd);
    }

    /**
     * 是否在左手柄
     */
    private boolean isInLeftHandle(float x) {
        // Clips narrower than five handle widths use only the handle width as a hit zone, so the
        // two zones cannot cover the whole clip; wider clips get an extra dp20 of grab area.
        return getMeasuredWidth() < EditorDimens.handleWidth * 5
                ? (x < EditorDimens.handleWidth)
                : (x < EditorDimens.handleWidth + UiStyles.dp20);
    }

    /**
     * 是否在右手柄
     */
    private boolean isInRightHandle(float x) {
        return getMeasuredWidth() < EditorDimens.handleWidth * 5
                ? (x > getMeasuredWidth() - EditorDimens.handleWidth)
                : (x > getMeasuredWidth() - EditorDimens.handleWidth - UiStyles.dp20);
    }

    /**
     * Float.compare gives an exact test, so any nonzero movement, however small, still counts as a
     * drag.
     */
    private boolean isZeroDelta(float deltaX) {
        return Float.compare(deltaX, 0f) == 0;
    }

    /**
     * 移动素材
     */
    private void moveClip(float currentRawX) {

        // While snapped, moves within 16 px of the raw X where the snap happened are ignored.
        // Otherwise the new margin is downLeftMargin plus the total travel since the press, for
        // example 300 + (520 - 500) = 320.
        if (snapped) {
            if (Math.abs(this.snapRawX - currentRawX) < 16) {
                return;
            }
        }

        // 根据手指的偏移量计算左边距
        int marginLeft = downLeftMargin + (int) (currentRawX - downRawX);
        boolean isSnapped = false;
        if (snapPoints != null) {

            // Only the first snap point within 8 px of either edge is used. The first hit sets the
            // margin exactly, for example marginLeft 475 against snapPixel 480 becomes 481, and
            // later hits inside the window keep the raw position.
            for (Double point : snapPoints) {
                // 计算吸附对应的像素点
                int snapPixel = (int) (point * (containerWidth - EditorDimens.handleWidth * 2));

                // 1.检查左边是否命中吸附点
                if (Math.abs(marginLeft - snapPixel) <= 8) {
                    if (!snapped) {
                        snapRawX = currentRawX;
                        HapticHelper.Companion.performHaptic(this);
                        marginLeft = snapPixel + 1;
                        snapped = true;
                    }
                    isSnapped = true;
                    break;
                }

                // 2.检查右边是否命中吸附点
                int right = marginLeft + getMeasuredWidth() - EditorDimens.handleWidth * 2;
                // Right edge is measured as margin plus content width, without the two handles; a
                // hit sets the margin so that this right edge lands exactly on the snap pixel.
                if (Math.abs(right - snapPixel) <= 8) {
                    if (!snapped) {
                        snapRawX = currentRawX;
                        HapticHelper.Companion.performHaptic(this);
                        marginLeft = snapPixel - getMeasuredWidth() + EditorDimens.handleWidth * 2;
                        snapped = true;
                    }
                    isSnapped = true;
                    break;
                }
            }

            // Leaving every snap window clears the flag, so the next hit snaps and vibrates again.
            if (!isSnapped) {
                snapped = false;
            }
        }

        dragListener.setLeftMargin(marginLeft);
        hasChanged = true;
    }

    /**
     * 滚动轨道
     * */
    private void scrollTrackVertically(float currentRawY) {
        // Each time the vertical travel passes one track height, the track moves by one step and
        // downRawY is reset, so a further step needs a further full track height.
        if (downRawY - currentRawY > ChildTrackScrollView.trackHeight) {
            downRawY = currentRawY;
            hasChanged = true;
            dragListener.scrollTrack(true);
        } else if (currentRawY - downRawY > ChildTrackScrollView.trackHeight) {
            downRawY = currentRawY;
            hasChanged = true;
            dragListener.scrollTrack(false);
        }
    }

    /**
     * 拖动左边手柄
     */
    private boolean dragLeftHandle(float deltaX) {
        if (dragListener == null) return false;

        // A snapped handle ignores deltas under 4 px so it stays on the snap point.
        if (snapped) {
            if (Math.abs(deltaX) < 4) {
                return false;
            }
        }

        // A direction reversal while auto-scrolling only stops the scroll; that event does not
        // resize the clip.
        if (autoScrolling && ((lastDeltaX < 0 && deltaX > 0) || (lastDeltaX > 0 && deltaX < 0))) {
            autoScrolling = false;
            return false;
        }

        lastDeltaX = deltaX;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int marginLeft = params.leftMargin;
        int clipWidth = params.width;

        // The on-screen left edge decides edge scrolling; near the right screen edge with the
        // finger moving right, or near the left edge moving left, a scroll task runs instead of a
        // resize.
        this.getLocationOnScreen(location);
        int screenLeft = location[0];

        // 判断是否需要自动滚动
        if (!autoScrolling) {
            // 屏幕右侧自动滚动判定
            if (UiStyles.screenWidth - screenLeft < EditorDimens.trackPadding && deltaX < 0) {
                autoScrolling = true;
                edgeScrollRightHandle.run();
                return true;
            }

            // 屏幕左侧自动滚动判定
            else if (screenLeft < EditorDimens.trackPadding && deltaX > 0) {
                autoScrolling = true;
                edgeScrollLeftHandle.run();
                return true;
            }
        }

        /**
         * 这里marginLeft指的是裁剪器(红框)的左边到容器左边的距离
         * clipWidth指的是裁剪器(红框)的宽度
         * deltaX指的是手指左右滑动时的偏移量(正数往左滑/负数往右滑)
         * */
        marginLeft -= (int) deltaX;

        // Margin and width change by opposite amounts so the right edge stays fixed. Past the
        // container start the overshoot is taken off the width: margin 10, width 200 and delta 15
        // give margin 0 and width 210, with the right edge still at 210.
        if (marginLeft >= 0) {
            clipWidth += (int) deltaX;
        } else {
            clipWidth += (int) deltaX + marginLeft;
            marginLeft = 0;
        }

        boolean isSnapped = false;
        //吸附点
        if (snapPoints != null) {

            for (Double point : snapPoints) {
                int snapPixel = (int) (point * (containerWidth - EditorDimens.handleWidth * 2));

                // On the first hit the width grows by the distance moved, keeping the right edge
                // almost still while the left edge goes to snapPixel + 1.
                int delta = marginLeft - snapPixel;
                if (Math.abs(delta) > 8) {
                    continue;
                }

                if (!snapped) {
                    HapticHelper.Companion.performHaptic(this);
                    clipWidth += delta;
                    marginLeft = snapPixel + 1;
                    snapped = true;
                }
                isSnapped = true;

                break;
            }

            if (!isSnapped) {
                snapped = false;
            }
        }

        // The listener gets the content width without both handles and may refuse the change;
        // layout params change only when it returns true, and that result is also what marks the
        // gesture as changed.
        boolean result = dragListener.updateClipBounds(mClipId, marginLeft, clipWidth - EditorDimens.handleWidth * 2, true);

        if (result) {
            params.leftMargin = marginLeft;
            params.width = clipWidth;
            setLayoutParams(params);
            requestLayout();
        }

        return result;
    }

    /**
     * 拖动右边手柄
     */
    private boolean dragRightHandle(float deltaX) {
        if (dragListener == null) return false;

        if(snapped) {
            if (Math.abs(deltaX) < 4) return false;
        }

        if (autoScrolling && ((lastDeltaX < 0 && deltaX > 0) || (lastDeltaX > 0 && deltaX < 0))) {
            autoScrolling = false;
            return false;
        }

        lastDeltaX = deltaX;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int marginLeft = params.leftMargin;
        int clipWidth = params.width;

        this.getLocationOnScreen(location);
        // The right screen edge is the on-screen left plus the layout width, so the edge-scroll
        // test follows the right handle.
        int screenRight = location[0] + clipWidth;
        // 判断是否需要自动滚动
        if (!autoScrolling) {
            // 屏幕右侧自动滚动判定
            if (UiStyles.screenWidth - screenRight < EditorDimens.trackPadding && deltaX < 0) {
                autoScrolling = true;
                edgeScrollRightEnd.run();
                return true;
            }

            // 屏幕左侧自动滚动判定
            else if (screenRight < EditorDimens.trackPadding && deltaX > 0) {
                autoScrolling = true;
                edgeScrollLeftEnd.run();
                return true;
            }
        }

        // A negative delta (finger moving right) widens the clip. The width is capped so the clip
        // ends at the container edge, for example margin 700 in a 1000 px container allows at most
        // 300.
        int newWidth = clipWidth - (int) deltaX;
        // containerWidth is loaded in onDragStart or the long press; a value of 0 or less makes
        // the drag do nothing.
        if (containerWidth <= 0) {
            return false;
        }
        //clipWidth和marginLeft之和不能超过容器宽度
        if (marginLeft + newWidth > containerWidth) {
            newWidth = containerWidth - marginLeft;
        }

        boolean isSnapped = false;
        //吸附点
        if (snapPoints != null) {
            for (Double point : snapPoints) {//拿到每一个吸附点
                //吸附点乘以容器的有效宽度
                int snapPixel = (int) (point * (containerWidth - EditorDimens.handleWidth * 2));
                //裁剪框右边到容器左边的距离
                int right = marginLeft + newWidth - EditorDimens.handleWidth * 2;
                if (Math.abs(right - snapPixel) > 8) {
                    continue;
                }

                // On the first hit the width changes by exactly the gap, so the content right edge
                // lands on the snap pixel.
                if (!snapped) {
                    HapticHelper.Companion.performHaptic(this);
                    newWidth += snapPixel - right;
                    snapped = true;
                }
                isSnapped = true;

                break;
            }

            if (!isSnapped) {
                snapped = false;
            }
        }

        // False marks the trim edge; as with the left handle, params change only if the listener
        // accepts.
        boolean result = dragListener.updateClipBounds(mClipId, marginLeft, newWidth - EditorDimens.handleWidth * 2, false);

        if (result) {
            params.leftMargin = marginLeft;
            params.width = newWidth;
            setLayoutParams(params);
        }
        return result;
    }

    /**
     * 滑动轨道，左或右边界自动滑动
     * */
    final void adjustWidth(int dragDirection, int offset) {
        // Direction 1 grows the clip to the left, 2 shrinks it from the left, 3 shrinks the width
        // and 4 grows it; other values leave the params unchanged but still reapply them.
        if (offset <= 0) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (dragDirection) {
            case 1:
                params.leftMargin -= offset;
                params.width += offset;
                break;
            case 2:
                params.leftMargin += offset;
                params.width -= offset;
                break;
            case 3:
                params.width -= offset;
                break;
            case 4:
                params.width += offset;
                break;
        }

        this.setLayoutParams(params);
    }

    /**
     * 长按素材，开始移动
     */
    private boolean onClipLongPress(View view) {
        // Works only from the idle state, so a long press over a handle whose drag has already
        // started does not switch to move mode; the half alpha shows the clip is lifted.
        if (dragMode == -1) {
            dragMode = 2;
            snapped = false;
            setAlpha(0.5f);
            // Keeps the scroll container from taking over the gesture while the clip is moved.
            getParentScrollView().requestDisallowInterceptTouchEvent(true);
            containerWidth = ((View) getParent()).getMeasuredWidth();
            snapPoints = dragListener.getSnapPoints(mClipId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 单击素材
     */
    private void onClipClick(View view) {
        // A plain click asks the view callback to remove this clip; it is only wired up for views
        // that are not gesture-driven.
        if (viewCallback != null) {
            viewCallback.removeClip(mClipId);
        }
    }

    /**
     * 找到最近的可以滚动的View
     */
    private ViewParent getParentScrollView() {
        // Walks up from the direct parent to the first ChildTrackScrollView ancestor and caches it
        // for later calls.
        if (scrollParent != null) {
            return scrollParent;
        }
        do {
            if (scrollParent instanceof ChildTrackScrollView) {
                return scrollParent;
            } else {
                scrollParent = scrollParent == null ? getParent() : scrollParent.getParent();
            }
        } while (true);
    }

    protected void drawSelection(Canvas canvas) {
        if (isSelected) {
            selectionPainter.draw(this, canvas);
        }
    }

    /**
     * When true, touches go first to the gesture detector and no click listener is set.
     */
    protected abstract boolean isGestureDriven();

    protected void initView() {
        setWillNotDraw(false);
        this.setOnTouchListener(this);
        if (!isGestureDriven()) {
            this.setOnClickListener(v -> {
                AbsChildClipView.this.onClipClick(v);
            });
        }

        this.setOnLongClickListener(v -> {
            return AbsChildClipView.this.onClipLongPress(v);
        });

        selectionPainter = new SelectHandleDrawer();
    }

    /**
     * Must run before any handle move, since the snap logic and the right-handle cap read the
     * container width and snap points loaded here.
     */
    protected void onDragStart() {
        dragListener.beginDrag();
        snapped = false;
        containerWidth = ((View) getParent()).getMeasuredWidth();
        snapPoints = dragListener.getSnapPoints(mClipId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelection(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An event the detector consumes skips the drag logic and is not consumed by the view.
        if (isGestureDriven()) {
            if (gestureDetector.onTouchEvent(event)) {
                return false;
            }
        }

        // The value passed to requestDisallowInterceptTouchEvent: true keeps the parent scroll
        // view from intercepting, false lets it scroll.
        boolean enableScrollEvent = isSelected;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                downLeftMargin = params.leftMargin;
                hasChanged = false;
                // Outside both handle zones the selected view lets the parent scroll. An
                // unselected view has enableScrollEvent false from the start, so handles are
                // ignored.
                if (isSelected) { /*选中状态下才判断手柄*/
                    if (isInLeftHandle(event.getX())) {
                        dragMode = 1;
                        onDragStart();
                    } else if (isInRightHandle(event.getX())) {
                        dragMode = 3;
                        onDragStart();
                    } else {
                        enableScrollEvent = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 2) {
                    // The larger axis of change since the previous event decides between moving
                    // the clip and switching tracks.
                    if (Math.abs(event.getRawX() - lastRawX) > Math.abs(event.getRawY() - lastRawY)) {
                        moveClip(event.getRawX());//移动
                    } else {
                        scrollTrackVertically(event.getRawY());
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    enableScrollEvent = true;
                    getParentScrollView().requestDisallowInterceptTouchEvent(enableScrollEvent);
                    return false;
                } else if (isSelected) {
                    // Positive when the finger moves left, matching the sign both handle methods
                    // expect.
                    float dx = downRawX - event.getRawX();
                    if (isZeroDelta(dx)) {
                        break;
                    }
                    switch (dragMode) {
                        case 1:
                            // OR-ing keeps hasChanged true once any move of the gesture has been
                            // accepted.
                            hasChanged |= dragLeftHandle(dx);
                            break;
                        case 3:
                            hasChanged |= dragRightHandle(dx);
                            break;
                        default:
                            enableScrollEvent = false;
                            break;
                    }
                    downRawX = event.getRawX();
                }
                getParentScrollView().requestDisallowInterceptTouchEvent(enableScrollEvent);
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // dragMode is read before the reset below; finishDrag runs only if a drag or move
                // actually started.
                int cachedMode = dragMode;

                if (dragMode != -1) {
                    finishDrag(hasChanged, cachedMode);
                }

                dragMode = -1;
                setAlpha(1f);
                enableScrollEvent = false;
                break;
        }

        getParentScrollView().requestDisallowInterceptTouchEvent(enableScrollEvent);

        return false;
    }

    /**
     * Stops edge scrolling first, then commits a move for mode 2, or otherwise a trim flagged as
     * left when mode is 1.
     */
    protected void finishDrag(boolean hasChanged, int dragMode) {
        stopAutoScroll();

        if (dragMode == 2) {
            dragListener.commitClipMove(mClipId, hasChanged);
        } else {
            dragListener.commitTrim(hasChanged, dragMode == 1);
        }
    }

    public void setClipId(String clipId) {
        this.mClipId = clipId;
    }

    public void setClipViewDragListener(ClipViewDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 设置选中框的颜色
     * */
    public void setSelectViewColor(int color) {
        selectionPainter.setColor(color);
    }

    /**
     * 根据选中状态展示选中框
     * 选中的时候展示，没选中的时候不展示
     * */
    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        /**
         * 改变了isSelected之后,触发重绘重新进入onDraw，刷新界面
         * */
        invalidate();
    }

    public void setViewCallback(EditorTrackCoverEditView.ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * Callbacks that the drag logic uses to apply margins and bounds, fetch snap points, switch
     * tracks and commit the result when the gesture ends.
     */
    public interface ClipViewDragListener {
        /**
         * 开始拖动时调用
         */
        void beginDrag();

        /**
         * 设置左边距
         */
        void setLeftMargin(int margin);

        /**
         * 更新素材边界
         */
        boolean updateClipBounds(String clipId, int marginLeft, int width, boolean dragLeft);

        /**
         * 改变了裁剪时调用此方法，应用裁剪改变
         */
        void commitTrim(boolean hasChanged, boolean isDragLeft);

        /**
         * 移动结束
         */
        void commitClipMove(String clipId, boolean hasChanged);

        /**
         * 获取所有吸附点
         */
        List<Double> getSnapPoints(String clipId);

        int getSnapValue(int type);

        /**
         * 上下滚动轨道
         */
        void scrollTrack(boolean up);
    }
}
