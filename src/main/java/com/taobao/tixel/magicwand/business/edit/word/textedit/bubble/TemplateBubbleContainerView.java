/*
 * Draws a set of bubbles that mirror clips of the edit model and routes touches to them.
 * syncFromModel turns a clip's transform into a new or updated bubble, converting fractional size
 * and offset into pixels from the measured view size, so it needs a laid-out view. While the
 * listener reports editing, ACTION_DOWN selects the topmost bubble under the finger. The selected
 * bubble (centerBubble) then gets each event first, and the pinch, rotate and scroll detectors see
 * the event only when the bubble declines it. Bubble callbacks go to the BubbleActions listener,
 * and suppressSelect, set by a move, keeps a drag's release from acting as a deselect or tap.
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
import com.taobao.tixel.magicwand.common.gesture.RotateGestureDetector;
import com.taobao.tixel.magicwand.common.view.widget.MinSpanScaleDetector;

import java.util.ArrayList;
import java.util.List;

public class TemplateBubbleContainerView extends View implements BubbleItem.Listener {

    private BubbleActions listener;
    private BubbleFeatures bubbleStyle;
    private RotateGestureDetector scaleDetector;
    private MinSpanScaleDetector dragDetector;
    private GestureDetectorCompat gestureDetector;
    /**
     * Ids start at 1 and only grow, so removing a bubble never frees its id for reuse.
     */
    private int nextId = 1;
    /**
     * The selected bubble, or null; package-private so the scale listener below can reach it.
     */
    BubbleItem centerBubble;
    /**
     * List order is draw order: later items paint on top, which is why touch selection scans from
     * the end.
     */
    private List<BubbleItem> bubbles = new ArrayList<>();
    /**
     * Set when a bubble reports a move and cleared at the end of every editing gesture, so a drag
     * is not treated as a tap or a tap outside.
     */
    private boolean suppressSelect = false;

    TBDrawer headerOverlay = new TBDrawer(this);

    public void removeById(String clipId) {
        // Removes only the first bubble with this clip id. It then clears the selection even when
        // a different bubble was removed.
        for (int i = 0; i < bubbles.size(); i++) {
            BubbleItem clip = bubbles.get(i);
            if (TextUtils.equals(clip.getClipId(), clipId)) {
                bubbles.remove(i);
                break;
            }
        }
        if (centerBubble != null) {
            centerBubble.setSelected(false);
            centerBubble = null;
        }
        invalidate();
    }

    public void syncFromModel(Clip clip) {
        // Clips without a transform, or whose type has no bubble, are skipped with nothing
        // changed.
        if (!(clip instanceof TransformProvider)) {
            return;
        }

        int bubbleType = bubbleTypeOf(clip);
        if (bubbleType == -1) {
            return;
        }
        updateBubble(clip.getClipId(), bubbleType, ((TransformProvider) clip).getTransform(), false);
        if (clip.isSelected()) {
            // A selected clip makes its bubble the only selected one.
            selectById(clip.getClipId());
        }
    }

    // Maps a clip type to its bubble type, or -1 when the clip has no bubble.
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
        }
        return -1;
    }

    private void selectById(String id) {
        // Every other bubble is deselected. If no id matches, all bubbles end deselected but
        // centerBubble keeps its old value.
        for (BubbleItem bubble : bubbles) {
            if (TextUtils.equals(bubble.getClipId(), id)) {
                bubble.setSelected(true);
                centerBubble = bubble;
            } else {
                bubble.setSelected(false);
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
    public void onMoved(BubbleItem bubbleItem) {
        // Marks the gesture as a drag, so its release neither deselects the bubble nor counts as a
        // tap.
        suppressSelect = true;
        if (listener != null) {
            listener.onBubbleMoved(bubbleItem);
        }
    }

    @Override
    public void onScaled(BubbleItem bubbleItem) {
        if (listener != null) {
            listener.onBubbleDelete(bubbleItem.getBean());
        }
    }

    @Override
    public void onBubbleTap(BubbleBean bubbleBean) {
        // Taps are dropped during a drag and for bubbles whose bean is not selected.
        if (suppressSelect) {
            return;
        }
        if (!bubbleBean.mIsSelected) {
            return;
        }

        if (listener != null) {
            listener.onBubbleTap(bubbleBean);
        }
    }

    @Override
    public void onDelete(BubbleItem bubbleItem) {
        // Deletion needs a selected bubble and the listener's approval through canStart; with no
        // listener nothing is removed.
        if (!bubbleItem.getBean().mIsSelected) {
            return;
        }
        if (listener != null && listener.canStart(bubbleItem)) {
            bubbles.remove(bubbleItem);
            centerBubble = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        headerOverlay.handleDraw(canvas);
        drawBubbles(canvas);
    }

    private void drawBubbles(Canvas canvas) {
        for (BubbleItem item : bubbles) {
            item.draw(canvas);
        }
    }

    private void addBubble(BubbleBean bean, List<RectF> rectF) {
        BubbleItem bubbleItem = new BubbleItem(this, bean, rectF, bubbleStyle, this);
        // getWidth and getHeight are zero before layout, which gives an empty parent rect.
        bubbleItem.setParentRect(viewRect());
        bubbleItem.setContentSize(bean.mContentWidth, bean.mContentHeight, false);
        // The new bubble takes over the selection from the previous one.
        if (centerBubble != null) {
            centerBubble.setSelected(false);
        }
        centerBubble = bubbleItem;
        bubbles.add(bubbleItem);
        invalidate();
    }

    private Rect viewRect() {
        Rect viewRect = new Rect();
        viewRect.left = 0;
        viewRect.right = getWidth();
        viewRect.top = 0;
        viewRect.bottom = getHeight();
        return viewRect;
    }

    private void updateBubble(String id, int bubbleType, ClipTransform transform, boolean checked) {
        // Creates a bubble for an unknown id; otherwise it updates the existing bean in place
        // without touching selection. Example: a 1000x2000 view with mWidth 0.3, mScale 1.5 and
        // mXOffset 0.1 gives a content width of (int)(300 / 1.5) = 200 and a center x of (0.5 +
        // 0.1) * 1000 = 600, so mLeft = 600 - 100 = 500.
        BubbleItem bubbleItem = findById(id);
        if (bubbleItem == null) {
            BubbleBean bubble = new BubbleBean();
            bubble.mBubbleType = bubbleType;
            bubble.mClipId = id;
            bubble.mId = nextId();
            bubble.mScaleFactor = transform.mScale;
            // Radians become whole degrees by truncation: 0.5 rad is about 28.6 and becomes 28.
            bubble.mRotateDegree = (int) Math.toDegrees(transform.mRotate);
            bubble.mContentWidth = (int) (transform.mWidth * getMeasuredWidth() / transform.mScale);
            bubble.mContentHeight = (int) (transform.mHeight * getMeasuredHeight() / transform.mScale);
            double centerX = (0.5 + transform.mXOffset) * getMeasuredWidth();
            double centerY = (0.5 + transform.mYOffset) * getMeasuredHeight();
            bubble.mLeft = (int) centerX - bubble.mContentWidth / 2;
            bubble.mTop = (int) centerY - bubble.mContentHeight / 2;
            bubble.mAnchorX = transform.xAnchor;
            bubble.mAnchorY = transform.yAnchor;
            bubble.mOffsetX = transform.mXOffset;
            bubble.mOffsetY = transform.mYOffset;
            // A new bubble starts selected in its bean, and addBubble makes it centerBubble.
            bubble.mIsSelected = true;
            addBubble(bubble, transform.cropRects);
        } else {
            BubbleBean bean = bubbleItem.getBean();
            bean.mScaleFactor = transform.mScale;
            bean.mRotateDegree = (int) Math.toDegrees(transform.mRotate);
            bean.mContentWidth = (int) (transform.mWidth * getMeasuredWidth() / transform.mScale);
            bean.mContentHeight = (int) (transform.mHeight * getMeasuredHeight() / transform.mScale);
            double centerX = (0.5 + transform.mXOffset) * getMeasuredWidth();
            double centerY = (0.5 + transform.mYOffset) * getMeasuredHeight();
            bean.mLeft = (int) centerX - bean.mContentWidth / 2;
            bean.mTop = (int) centerY - bean.mContentHeight / 2;
            bean.mAnchorX = transform.xAnchor;
            bean.mAnchorY = transform.yAnchor;
            bean.mOffsetX = transform.mXOffset;
            bean.mOffsetY = transform.mYOffset;
            // checked is passed on only for existing bubbles; new ones always get false in
            // addBubble.
            bubbleItem.setContentSize(bean.mContentWidth, bean.mContentHeight, checked);
            bubbleItem.setRects(transform.cropRects);
            invalidate();
        }
    }

    private BubbleItem findById(String clipId) {
        for (BubbleItem bubble : bubbles) {
            if (TextUtils.equals(bubble.getClipId(), clipId)) {
                return bubble;
            }
        }
        return null;
    }

    private int nextId() {
        // Post-increment returns the current value and then advances, so the first bubble gets 1
        // and the next gets 2.
        return nextId++;
    }

    public TemplateBubbleContainerView(Context context, BubbleActions listener) {
        super(context);
        // onTouchEvent and onViewClick call the listener without a null check, so it must be
        // non-null.
        this.listener = listener;
        bubbleStyle = BubbleFeatures.defaults();
        init();
        initDetectors();
    }

    private void initDetectors() {

        // Each detector gets its own listener bound to this view. onTouchEvent feeds them in this
        // order whenever the selected bubble does not take the event.
        dragDetector = new MinSpanScaleDetector(getContext(), new DragScaleListener(this));

        scaleDetector = new RotateGestureDetector(getContext(), new ScaleGestureAdapter(this));

        gestureDetector = new GestureDetectorCompat(getContext(), new ScrollListener(this));

    }

    private void onViewClick(View v) {
        listener.onEditEnd();
    }

    private void init() {
        setOnClickListener(this::onViewClick);

    }


    // Selects the topmost bubble under the touch point on ACTION_DOWN.
    private void selectAtTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean hitAny = false;
            for (int i = bubbles.size() - 1; i >= 0; i--) {
                BubbleItem item = bubbles.get(i);
                if (item.containsPoint(event.getX(), event.getY())) {
                    // A false answer from onTextChanged skips this bubble and the scan continues
                    // downward. For example, if B lies above A, both are under the finger and B is
                    // refused, A is selected.
                    if (!listener.onTextChanged(item.getClipId(), item.getBean().mBubbleType)) {
                        continue;
                    }
                    item.setSelected(true);
                    centerBubble = item;
                    hitAny = true;
                    break;
                }
            }
            // If nothing was hit, the current selection stays as it was.
            if (hitAny) {
                for (BubbleItem bubble : bubbles) {
                    if (bubble != centerBubble) {
                        bubble.setSelected(false);
                    }
                }
                if (listener != null) {
                    listener.onBubbleSelect(centerBubble);
                }
                postInvalidate();
                return;
            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection by touch happens only while editing; otherwise the selected bubble keeps
        // receiving events unchanged.
        if (this.listener.isEditing()) {
            selectAtTouch(event);
        }
        // Returning false on ACTION_DOWN tells Android this view declines the gesture, so it
        // receives none of the gesture's later events.
        if (centerBubble == null)
            return false;
        // The selected bubble gets first claim; the detectors see the event only when it declines
        // it.
        boolean handled = centerBubble.onTouch(event);
        if (!handled) {
            dragDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }

        // Outside editing, events are consumed, but nothing is committed or started.
        if (!listener.isEditing()) {
            return true;
        }

        // getAction is compared unmasked, so only the first finger's down and the final up or a
        // cancel reach these branches.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            headerOverlay.setShow(false);
            if (!suppressSelect) {
                // A release outside every part of the bubble that does not end a drag deselects it
                // and commits its text with false.
                if (centerBubble != null && !centerBubble.hitAny(event)) {
                    if (centerBubble.isSelected()) {
                        centerBubble.setSelected(false);
                        listener.onTextCommit(centerBubble.getClipId(), false);
                        centerBubble = null;
                        postInvalidate();
                    }
                }
            }
            suppressSelect = false;

            // Runs after the deselect above, so it sees null when that branch cleared
            // centerBubble.
            if (centerBubble != null && !centerBubble.hitCancel(event)) {
                listener.onBubbleScaled(centerBubble);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // centerBubble is non-null here because of the early return above; a press anywhere
            // but the cancel area starts editing.
            if (!centerBubble.hitCancel(event)) {
                listener.onEditStart();
            }
        }

        return true;
    }

    public void clearSelection() {
        // Does nothing when centerBubble is null, even if some bubble still has its selected flag
        // set.
        if (centerBubble == null)
            return;
        for (BubbleItem bubble : bubbles) {
            bubble.setSelected(false);
        }
        centerBubble = null;
        invalidate();
    }

    public void clearBubbles() {
        // Drops every bubble without notifying the listener; nextId keeps counting from where it
        // was.
        bubbles.clear();
        centerBubble = null;
        invalidate();
    }

    @Override
    public void onSnap(boolean snapVertical, boolean snapHorizontal) {
        if (listener != null) {
            listener.onSnap(snapVertical, snapHorizontal);
        }
    }
}

/**
 * Scales the selected bubble by each pinch step.
 */
final class DragScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TemplateBubbleContainerView view;

    DragScaleListener(TemplateBubbleContainerView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // With no bubble selected, the step is ignored. Returning true tells ScaleGestureDetector
        // to measure the next factor from this event, e.g. spans of 200 then 220 give 1.1.
        if (view.centerBubble != null) {
            view.centerBubble.scale(detector.getScaleFactor());
        }
        return true;
    }
}
