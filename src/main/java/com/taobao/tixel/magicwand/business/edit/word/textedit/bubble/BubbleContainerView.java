/*
 * Draws bubbles, each tied to a timeline clip by clip id, and turns touches on them into
 * selection, move, scale and commit callbacks on a BubbleActions listener. Model state enters
 * through refreshBubbles and syncFromModel, which convert each clip's view-relative transform into
 * pixel geometry on a BubbleBean and create or update the matching BubbleItem. A touch may first
 * pick a bubble, then goes to selectedBubble, and reaches the three gesture detectors only if that
 * bubble declines it; BubbleItem callbacks route back through this view to the listener.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.taobao.tixel.magicwand.business.edit.ClipTransform;
import com.taobao.tixel.magicwand.business.edit.TransformProvider;
import com.taobao.tixel.magicwand.business.edit.header.TBDrawer;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.Timeline2;
import com.taobao.tixel.magicwand.common.gesture.RotateGestureDetector;
import com.taobao.tixel.magicwand.common.view.widget.MinSpanScaleDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BubbleContainerView extends View implements BubbleItem.Listener {
    /**
     * List order is z-order: later items paint over earlier ones, and hit-testing walks from the
     * end so the topmost bubble wins.
     */
    private List<BubbleItem> bubbles = new ArrayList<>();
    /**
     * Package-visible so DragListener can scale it; null when nothing is selected.
     */
    BubbleItem selectedBubble;
    /**
     * Incremented per bubble created here, so ids start at 1.
     */
    private int nextId = 1;
    private BubbleActions listener;
    private MinSpanScaleDetector dragDetector;
    private RotateGestureDetector scaleDetector;
    private GestureDetectorCompat mGestureDetector;
    private BubbleFeatures bubbleStyle;
    /**
     * Set by onMoved; it blocks tap forwarding and the deselect on release, and is reset at the
     * next UP or CANCEL while editing.
     */
    private boolean suppressSelect = false;

    TBDrawer headerOverlay = new TBDrawer(this);

    /**
     * listener must be non-null, because onRootClick, selectAtTouch and onTouchEvent call it
     * without a check.
     */
    public BubbleContainerView(Context context, BubbleFeatures bubbleStyle, BubbleActions listener) {
        super(context);
        this.listener = listener;
        this.bubbleStyle = bubbleStyle;
        init();
        initDetectors();
    }

    public BubbleContainerView(Context context, BubbleActions listener) {
        super(context);
        this.listener = listener;
        bubbleStyle = BubbleFeatures.defaults();
        init();
        initDetectors();
    }

    /**
     * Only ACTION_DOWN can change the selection. From the topmost bubble down, the first one
     * containing the point that the listener accepts through onTextChanged is selected, and if the
     * listener refuses, lower bubbles under the point are still tried. When none is accepted
     * nothing changes.
     */
    private void selectAtTouch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }

        boolean changed = false;

        for (int i = bubbles.size() - 1; i >= 0; i--) {
            BubbleItem bubbleItem = bubbles.get(i);
            if (bubbleItem.containsPoint(event.getX(), event.getY())) {
                if (listener.onTextChanged(bubbleItem.getClipId(), bubbleItem.getBean().mBubbleType)) {
                    changed = true;
                    bubbleItem.setSelected(true);
                    selectedBubble = bubbleItem;
                    break;
                }
            }
        }

        if (changed) {
            for (BubbleItem bubbleItem : bubbles) {
                if (bubbleItem != selectedBubble) {
                    bubbleItem.setSelected(false);
                }
            }

            if (listener != null) {
                listener.onBubbleSelect(selectedBubble);
            }

            postInvalidate();
        }
    }

    private void drawBubbles(Canvas canvas) {
        for (BubbleItem bubbleItem : bubbles) {
            bubbleItem.draw(canvas);
        }
    }

    /**
     * Maps clip type flags 8, 16, 128 and 256 to bubble types 0 to 3; -1 means no bubble. The four
     * flags must match the mask queried in refreshBubbles.
     */
    private int bubbleTypeOf(Clip clip) {
        switch (clip.getType()) {
            case 8:
                return 0;
            case 16:
                return 1;
            case 128:
                return 2;
            case 256:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Appends the bubble, so it draws on top, and makes it selectedBubble. The parent rect comes
     * from the laid-out size, so it is empty before layout.
     */
    private void addBubble(BubbleBean bean, List<RectF> rectF) {
        BubbleItem bubble = new BubbleItem(this, bean, rectF, bubbleStyle, this);
        bubble.setParentRect(viewRect());
        bubble.setContentSize(bean.mContentWidth, bean.mContentHeight, false);
        if (selectedBubble != null) {
            selectedBubble.setSelected(false);
        }

        selectedBubble = bubble;
        bubbles.add(bubble);
        invalidate();
    }

    private void updateBubble(String clipId, int bubbleTypeId, ClipTransform clipTransform, boolean animated) {
        BubbleItem bubble = findById(clipId);
        if (bubble == null) {
            BubbleBean bean = new BubbleBean();

            bean.mBubbleType = bubbleTypeId;
            bean.mClipId = clipId;
            bean.mId = nextId();
            bean.mScaleFactor = clipTransform.mScale;
            // Rotation arrives in radians and is truncated toward zero to whole degrees.
            bean.mRotateDegree = (int) Math.toDegrees(clipTransform.mRotate);
            // Content size is the ratio times the measured view size, divided by scale so the
            // stored size is unscaled; for example, view width 1000, mWidth 0.4 and mScale 2 give
            // 200.
            bean.mContentWidth = (int) ((clipTransform.mWidth * getMeasuredWidth()) / clipTransform.mScale);
            bean.mContentHeight = (int) ((clipTransform.mHeight * getMeasuredHeight()) / clipTransform.mScale);

            // Left and top place the content's center at (0.5 + offset) of the view; continuing
            // the example, mXOffset 0.1 centers at 600, so mLeft is 600 - 100 = 500. The halving
            // is integer division.
            bean.mLeft = (int) ((0.5 + clipTransform.mXOffset) * getMeasuredWidth())
                - bean.mContentWidth / 2;
            bean.mTop = (int) ((0.5 + clipTransform.mYOffset) * getMeasuredHeight())
                - bean.mContentHeight / 2;

            bean.mAnchorX = clipTransform.xAnchor;
            bean.mAnchorY = clipTransform.yAnchor;
            bean.mOffsetX = clipTransform.mXOffset;
            bean.mOffsetY = clipTransform.mYOffset;
            bean.mIsSelected = true;
            addBubble(bean, clipTransform.cropRects);
        } else {
            BubbleBean bean = bubble.getBean();
            bean.mScaleFactor = clipTransform.mScale;
            bean.mRotateDegree = (int) Math.toDegrees(clipTransform.mRotate);
            bean.mContentWidth = (int) ((clipTransform.mWidth * getMeasuredWidth()) / clipTransform.mScale);
            bean.mContentHeight = (int) ((clipTransform.mHeight * getMeasuredHeight()) / clipTransform.mScale);

            bean.mLeft = (int) ((0.5 + clipTransform.mXOffset) * getMeasuredWidth())
                - bean.mContentWidth / 2;
            bean.mTop = (int) ((0.5 + clipTransform.mYOffset) * getMeasuredHeight())
                - bean.mContentHeight / 2;

            bean.mAnchorX = clipTransform.xAnchor;
            bean.mAnchorY = clipTransform.yAnchor;
            bean.mOffsetX = clipTransform.mXOffset;
            bean.mOffsetY = clipTransform.mYOffset;

            bubble.setContentSize(bean.mContentWidth, bean.mContentHeight, animated);
            bubble.setRects(clipTransform.cropRects);
            invalidate();
        }
    }

    private int nextId() {
        return nextId++;
    }

    private Rect viewRect() {
        Rect r = new Rect();
        r.left = 0;
        r.right = getWidth();
        r.top = 0;
        r.bottom = getHeight();
        return r;
    }

    private void initDetectors() {
        dragDetector = new MinSpanScaleDetector(getContext(), new DragListener(this));
        scaleDetector = new RotateGestureDetector(getContext(), new ScaleListener(this));
        mGestureDetector = new GestureDetectorCompat(getContext(), new GestureListener(this));
    }

    /**
     * Root clicks end editing. They arrive only when no bubble is selected, since only then does
     * onTouchEvent pass the event to View's default handler.
     */
    private void init() {
        setOnClickListener(this::onRootClick);
    }

    private void onRootClick(View v) {
        listener.onEditEnd();
    }

    /**
     * Selects matching bubbles and deselects the rest; if nothing matches, all are deselected but
     * selectedBubble keeps its old value.
     */
    private void selectById(String clipId) {
        for (BubbleItem bubble : bubbles) {
            if (TextUtils.equals(bubble.getClipId(), clipId)) {
                bubble.setSelected(true);
                selectedBubble = bubble;
            } else {
                bubble.setSelected(false);
            }
        }
    }

    /**
     * Returns the first bubble with this clip id, or null; TextUtils.equals also matches two null
     * ids.
     */
    private BubbleItem findById(String clipId) {
        for (BubbleItem bubble : bubbles) {
            if (TextUtils.equals(bubble.getClipId(), clipId)) {
                return bubble;
            }
        }

        return null;
    }

    /**
     * Skips clips without a transform or whose type maps to -1; a selected clip also becomes the
     * selected bubble, with all others deselected.
     */
    public void syncFromModel(Clip clip) {
        if (!(clip instanceof TransformProvider)) {
            return;
        }

        int bubbleType = bubbleTypeOf(clip);
        if (bubbleType == -1) {
            return;
        }

        updateBubble(clip.getClipId(), bubbleType, ((TransformProvider) clip).getTransform(), false);

        if (clip.isSelected()) {
            selectById(clip.getClipId());
        }
    }

    /**
     * Creates a selected bubble with no crop rects and returns its id. Unlike updateBubble, rotate
     * is stored as given, and anchors and offsets keep the bean defaults.
     */
    public int createBubble(int bubbleTypeId, String clipId, float widthRatio, float heightRatio,
                            float offsetX, float offsetY, float scale, float rotate) {
        BubbleBean bean = new BubbleBean();
        bean.mBubbleType = bubbleTypeId;
        bean.mId = nextId();
        bean.mClipId = clipId;
        bean.mContentWidth = (int) ((widthRatio * getMeasuredWidth()) / scale);
        bean.mContentHeight = (int) ((heightRatio * getMeasuredHeight()) / scale);
        bean.mIsSelected = true;
        bean.mLeft = (int) ((0.5 + offsetX) * getMeasuredWidth())
            - bean.mContentWidth / 2;
        bean.mTop = (int) ((0.5 + offsetY) * getMeasuredHeight())
            - bean.mContentHeight / 2;
        bean.mScaleFactor = scale;
        bean.mRotateDegree = rotate;

        addBubble(bean, null);

        return bean.mId;
    }

    /**
     * With no bubble clips everything is cleared; otherwise bubbles whose clip is gone are
     * dropped, and clips are synced only when the selected clip spans positionUs. Outside that
     * span new clips get no bubble and existing ones keep their old geometry.
     */
    public void refreshBubbles(Timeline2 timeline, long positionUs) {
        // clip types 8 | 16 | 128 | 256, the ones mapped to bubble types
        List<Clip> bubbles = timeline.getClipsByFlags(408);

        if (bubbles.isEmpty()) {
            clear();
            return;
        }

        Clip selected = null;

        Map<String, Clip> clipMap = new HashMap<>(bubbles.size());
        for (Clip clip : bubbles) {
            clipMap.put(clip.getClipId(), clip);

            // If several clips are selected, the last in list order decides.
            if (clip.isSelected()) {
                selected = clip;
            }
        }

        for (int i = this.bubbles.size() - 1; i >= 0; i--) {
            BubbleItem bubbleItem = this.bubbles.get(i);
            if (!clipMap.containsKey(bubbleItem.getClipId())) {
                this.bubbles.remove(i);
            }
        }

        // Both ends are inclusive: for a clip spanning 1000000 to 3000000, positionUs 3000000
        // still syncs, while 3000001 clears the selection.
        if (selected == null || positionUs < selected.getStartTimeUs() || positionUs > selected.getEndTimeUs()) {
            clearSelection();
        } else {
            for (Clip clip : bubbles) {
                syncFromModel(clip);
            }
        }

        invalidate();
    }

    @Override
    public void onBubbleTap(BubbleBean bubbleBean) {
        if (!suppressSelect && bubbleBean.mIsSelected) {
            if (listener != null) {
                listener.onBubbleTap(bubbleBean);
            }
        }
    }

    public void clearSelection() {
        if (selectedBubble == null) {
            return;
        }

        for (int i = this.bubbles.size() - 1; i >= 0; i--) {
            BubbleItem bubbleItem = this.bubbles.get(i);
            bubbleItem.setSelected(false);
        }

        selectedBubble = null;
        invalidate();
    }

    /**
     * Keeps only selectedBubble, removing every bubble when it is null, and requests no redraw.
     */
    public void removeUnselected() {
        for (int i = this.bubbles.size() - 1; i >= 0; i--) {
            BubbleItem bubbleItem = this.bubbles.get(i);
            if (bubbleItem != selectedBubble) {
                this.bubbles.remove(i);
            }
        }
    }

    @Override
    public void onTextTap(float x, float y) {
        if (listener != null) {
            listener.onTextTap(x, y);
        }
    }

    @Override
    public void onMoved(BubbleItem bubbleBean) {
        suppressSelect = true;
        if (listener != null) {
            listener.onBubbleMoved(bubbleBean);
        }
    }

    public void clear() {
        if (!bubbles.isEmpty()) {
            selectedBubble = null;
            bubbles.clear();
            invalidate();
        }
    }

    public boolean contains(String clipId) {
        return findById(clipId) != null;
    }

    @Override
    public void onScaled(BubbleItem bubbleBean) {
        if (listener != null) {
            listener.onBubbleDelete(bubbleBean.getBean());
        }
    }

    @Override
    public void onDelete(BubbleItem bubbleItem) {
        if (!bubbleItem.getBean().mIsSelected) {
            return;
        }

        if (listener != null && listener.canStart(bubbleItem)) {
            bubbles.remove(bubbleItem);
            selectedBubble = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        headerOverlay.handleDraw(canvas);
        drawBubbles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch selection happens only while the listener reports editing.
        if (listener.isEditing()) {
            selectAtTouch(event);
        }

        if (selectedBubble == null) {
            return super.onTouchEvent(event);
        }

        // The selected bubble sees the event first; only events it declines reach the detectors,
        // and each of the three then sees them.
        boolean handled = selectedBubble.onTouch(event);

        if (!handled) {
            dragDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
        }

        // Outside editing the event is consumed, with no release or press handling.
        if (!listener.isEditing()) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            headerOverlay.setShow(false);

            // A release outside the selected bubble's hit areas, with no move in this gesture,
            // deselects it and commits its text with false.
            if (!suppressSelect
                && selectedBubble != null
                && !selectedBubble.hitAny(event)
                && selectedBubble.isSelected()) {
                selectedBubble.setSelected(false);
                listener.onTextCommit(selectedBubble.getClipId(), false);

                postInvalidate();
            }

            suppressSelect = false;

            // selectedBubble is still set even if it was just deselected, so onBubbleScaled fires
            // on every editing release that misses the cancel area.
            if (selectedBubble != null && !selectedBubble.hitCancel(event)) {
                listener.onBubbleScaled(selectedBubble);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press that misses the cancel area starts an edit.
            if (selectedBubble != null && !selectedBubble.hitCancel(event)) {
                listener.onEditStart();
            }
        }

        return true;
    }

    /**
     * Removes the first bubble with this clip id, then clears the selection even when nothing
     * matched or another bubble was selected.
     */
    public void removeById(String nextClipToDelete) {
        for (int i = 0; i < bubbles.size(); i++) {
            if (TextUtils.equals(bubbles.get(i).getClipId(), nextClipToDelete)) {
                bubbles.remove(i);
                break;
            }
        }

        if (selectedBubble != null) {
            selectedBubble.setSelected(false);
            selectedBubble = null;
        }

        invalidate();
    }

    @Override
    public void onSnap(boolean snapX, boolean snapY) {
        if (listener != null) {
            listener.onSnap(snapX, snapY);
        }
    }
}

/**
 * Scales the selected bubble by each pinch step.
 */
final class DragListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final BubbleContainerView container;

    DragListener(BubbleContainerView container) {
        this.container = container;
    }

    /**
     * Returning true marks each step consumed, so the next scale factor is relative to this step
     * and the bubble's scale compounds; it returns true even with no selection.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (container.selectedBubble != null) {
            container.selectedBubble.scale(detector.getScaleFactor());
        }
        return true;
    }
}
