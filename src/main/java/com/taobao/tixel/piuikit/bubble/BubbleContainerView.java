/*
 * Android view that draws one BubbleController per text-like clip and routes touches to the
 * selected one. Model sync goes through syncBubbles or syncBubblesAtTime, then addBubbleFromModel
 * and setBubble, which either updates an existing controller or creates one through addBubble.
 * Touches first pass through selectBubbleAt while the listener's menu is visible, then go to the
 * selected controller, and otherwise to the scale, rotate and scroll detectors, whose adapters
 * read mSelectedBubble directly. Controller callbacks arrive through BubbleController.Listener and
 * are forwarded to the BubbleActionListener. mIsTransforming, set by onMoved, keeps edits and
 * deselection from firing until the touch ends.
 */
package com.taobao.tixel.piuikit.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.taobao.tixel.pimarvel.transform.Transform;
import com.taobao.tixel.pimarvel.transform.TransformProvider;
import com.taobao.tixel.pimarvel.model.base.BaseClip;
import com.taobao.tixel.pimarvel.model.base.ModelManager;
import com.taobao.tixel.piuikit.gesture.MinSpanScaleDetector;
import com.taobao.tixel.piuikit.gesture.RotateGestureDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BubbleContainerView extends View implements BubbleController.Listener {

    private MinSpanScaleDetector mScaleDetector;

    private RotateGestureDetector mRotateDetector;

    private GestureDetectorCompat mGestureDetector;

    private BubbleActionListener mListener;
    private BubbleConfig mConfig;

    /**
     * Draw order follows list order, so later bubbles paint on top. Hit testing walks the list
     * from the end so the topmost bubble wins.
     */
    private List<BubbleController> mBubbles = new ArrayList<>();
    /**
     * Handed out only through nextBubbleId, which post-increments it, so ids start at 1 and each
     * new bubble gets the next integer.
     */
    private int mNextId = 1;

    /**
     * Package-private so the gesture adapters can read it; null means no bubble is selected.
     */
    BubbleController mSelectedBubble;
    private boolean mIsTransforming = false;

    /**
     * The default config must exist before any controller is created, because addBubble passes
     * mConfig to every BubbleController.
     */
    public BubbleContainerView(Context context, BubbleActionListener listener) {
        super(context);
        this.mListener = listener;
        mConfig = BubbleConfig.createDefault();
        init();
        initGestureDetectors();
    }

    /**
     * Acts only on ACTION_DOWN. A bubble is selected only if it is hit and the listener's
     * onTextInput accepts it. When no bubble qualifies, the current selection is left unchanged
     * and nothing is redrawn.
     */
    private void selectBubbleAt(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // topmost bubble that is hit and accepted by the listener becomes selected
            boolean handled = false;
            for (int i = mBubbles.size() - 1; i >= 0; i--) {
                BubbleController bubble = mBubbles.get(i);

                boolean isHit = bubble.containsPoint(event.getX(), event.getY());
                if (isHit && mListener.onTextInput(bubble.getClipId(), bubble.getBean().mBubbleType)) {
                    handled = true;
                    bubble.setSelected(true);
                    mSelectedBubble = bubble;
                    break;
                }
            }
            // Once a new bubble is chosen, every other controller is cleared so at most one is
            // drawn selected.
            if (handled) {
                for (BubbleController bubble : mBubbles) {
                    if (bubble != mSelectedBubble) {
                        bubble.setSelected(false);
                    }
                }
                if (mListener != null) {
                    mListener.onSegmentSelected(mSelectedBubble);
                }
                postInvalidate();
            }
        }
    }

    /**
     * 查找bubble
     *
     * @param clipId clipId
     * @return BubbleController
     */
    private BubbleController findBubble(String clipId) {
        // Linear scan that returns the first match. TextUtils.equals treats two nulls as equal, so
        // a null clip id can match.
        for (int i = 0, n = mBubbles.size(); i < n; i++) {
            if (TextUtils.equals(mBubbles.get(i).getClipId(), clipId)) {
                return mBubbles.get(i);
            }
        }
        return null;
    }

    private void drawBubbles(Canvas canvas) {
        for (BubbleController bubble : mBubbles) {
            bubble.draw(canvas);
        }
    }

    /**
     * Appends the controller at the end so it draws above existing bubbles. It also becomes
     * mSelectedBubble after the previous selection is cleared.
     */
    private void addBubble(BubbleBean bubbleBean, List<RectF> highlightRects) {
        BubbleController controller = new BubbleController(this, bubbleBean, highlightRects, mConfig, this);
        // Bounds come from the current width and height, so a view that has not been laid out
        // gives the controller a 0x0 parent.
        controller.setParentBounds(createViewRect());
        controller.setContentSize(bubbleBean.mContentWidth, bubbleBean.mContentHeight, false);

        if (mSelectedBubble != null) {
            mSelectedBubble.setSelected(false);
        }

        mSelectedBubble = controller;
        mBubbles.add(controller);
        invalidate();
    }

    /**
     * Creates a bubble for an unknown clip id, or rewrites the existing bean and resizes its
     * controller. The transform's size and offset are scaled by the measured view size, so the
     * view must be measured first. Example with a 1000x800 view, mWidth 0.4, mHeight 0.25, mScale
     * 2, mXOffset 0.1 and mYOffset -0.2: width = 0.4*1000/2 = 200, height = 100, left =
     * (int)(0.6*1000) - 100 = 500, top = (int)(0.3*800) - 50 = 190. Rotation is converted from
     * radians and truncated, so 0.5 rad becomes 28 degrees.
     */
    private void setBubble(String clipId, int bubbleType, Transform transform, boolean forceResize) {
        BubbleController bubble = findBubble(clipId);
        if (bubble == null) {
            BubbleBean bubbleBean = new BubbleBean();

            bubbleBean.mBubbleType = bubbleType;
            bubbleBean.mClipId = clipId;
            bubbleBean.mId = nextBubbleId();
            bubbleBean.mScaleFactor = transform.mScale;
            bubbleBean.mRotateDegree = (int) Math.toDegrees(transform.mRotate);
            bubbleBean.mContentWidth = (int) (transform.mWidth * getMeasuredWidth() / transform.mScale);
            bubbleBean.mContentHeight = (int) (transform.mHeight * getMeasuredHeight() / transform.mScale);
            bubbleBean.mLeft = (int)((0.5 + transform.mXOffset) * getMeasuredWidth()) - bubbleBean.mContentWidth / 2;
            bubbleBean.mTop = (int)((0.5 + transform.mYOffset) * getMeasuredHeight()) - bubbleBean.mContentHeight / 2;
            bubbleBean.mAnchorX = transform.xAnchor;
            bubbleBean.mAnchorY = transform.yAnchor;
            bubbleBean.mOffsetX = transform.mXOffset;
            bubbleBean.mOffsetY = transform.mYOffset;
            bubbleBean.mIsSelected = true;
            addBubble(bubbleBean, transform.bounds);
        } else {
            BubbleBean bubbleBean = bubble.getBean();

            bubbleBean.mScaleFactor = transform.mScale;
            bubbleBean.mRotateDegree = (int) Math.toDegrees(transform.mRotate);
            bubbleBean.mContentWidth = (int) (transform.mWidth * getMeasuredWidth() / transform.mScale);
            bubbleBean.mContentHeight = (int) (transform.mHeight * getMeasuredHeight() / transform.mScale);
            bubbleBean.mLeft = (int)((0.5 + transform.mXOffset) * getMeasuredWidth()) - bubbleBean.mContentWidth / 2;
            bubbleBean.mTop = (int)((0.5 + transform.mYOffset) * getMeasuredHeight()) - bubbleBean.mContentHeight / 2;
            bubbleBean.mAnchorX = transform.xAnchor;
            bubbleBean.mAnchorY = transform.yAnchor;
            bubbleBean.mOffsetX = transform.mXOffset;
            bubbleBean.mOffsetY = transform.mYOffset;
            // forceResize reaches the controller only on this update path; newly created bubbles
            // always pass false.
            bubble.setContentSize(bubbleBean.mContentWidth, bubbleBean.mContentHeight, forceResize);
            bubble.setHighlightRects(transform.bounds);
            invalidate();
        }
    }

    private int nextBubbleId() {
        return mNextId++;
    }

    private Rect createViewRect() {
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = getWidth();
        rect.top = 0;
        rect.bottom = getHeight();
        return rect;
    }

    /**
     * Each adapter keeps a reference to this view and acts on whatever mSelectedBubble is at the
     * time of the callback.
     */
    private void initGestureDetectors() {
        mScaleDetector = new MinSpanScaleDetector(getContext(), new BubbleScaleAdapter(this));
        mRotateDetector = new RotateGestureDetector(getContext(), new BubbleRotateAdapter(this));
        mGestureDetector = new GestureDetectorCompat(getContext(), new BubbleScrollAdapter(this));
    }

    private void onContainerClick(View v) {
        mListener.onMenuHide();
    }

    /**
     * A plain click on the container asks the listener to hide its menu.
     */
    private void init() {
        setOnClickListener((v) -> {
            onContainerClick(v);
        });
    }

    // Maps a clip type to the bubble type it is shown with, -1 if it gets no bubble
    private int toBubbleType(BaseClip clip) {
        // Example: a clip whose getClipType is 16 is shown with bubble type 1. Any type other than
        // 8, 16 or 128 yields -1.
        switch (clip.getClipType()) {
            case 8:
                return 0;
            case 16:
                return 1;
            case 128:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Selects every controller with a matching clip id and deselects all others. If nothing
     * matches, every controller ends up deselected and mSelectedBubble keeps its previous value.
     */
    private void selectBubbleById(String clipId) {
        for (BubbleController controller : mBubbles) {
            if (TextUtils.equals(controller.getClipId(), clipId)) {
                controller.setSelected(true);
                mSelectedBubble = controller;
            } else {
                controller.setSelected(false);
            }
        }
    }

    /**
     * When no clip has the flag, all bubbles are dropped. Otherwise bubbles whose clip is gone are
     * removed. The last clip reporting isSelected counts as selected. Bubbles are created or
     * updated only when timeUs lies inside that clip's range, with both ends inclusive. For a clip
     * spanning 1,000,000 to 3,000,000 us, time 3,000,000 still counts. In every other case the
     * selection is cleared and the existing bubbles are left untouched.
     */
    public void syncBubblesAtTime(ModelManager model, long timeUs) {
        List<BaseClip> textClips = model.getClipsByFlag(152);
        if (textClips.isEmpty()) {
            clear();
            return;
        }

        BaseClip selectedClip = null;
        Map<String, BaseClip> textMap = new HashMap<>(textClips.size());
        for (BaseClip clip : textClips) {
            textMap.put(clip.getClipId(), clip);
            if (clip.isSelected()) {
                selectedClip = clip;
            }
        }

        // Remove by map
        for (int i = mBubbles.size() - 1; i >= 0; i--) {
            // Iterates backwards so that removing index i does not shift the elements still to be
            // checked.
            if (!textMap.containsKey(mBubbles.get(i).getClipId())) {
                mBubbles.remove(i);
            }
        }

        if (selectedClip == null || timeUs < selectedClip.getStartTimeUs() || timeUs > selectedClip.getEndTimeUs()) {
            clearSelection();
        } else {
            for (BaseClip clip : textClips) {
                addBubbleFromModel(clip);
            }
        }

        invalidate();
    }

    @Override
    public void onEdit(BubbleBean bubbleBean) {
        // Edits triggered in the middle of a move, or on an unselected bubble, are not forwarded.
        if (!mIsTransforming && bubbleBean.mIsSelected) {
            if (mListener != null) {
                mListener.onBubbleEdit(bubbleBean);
            }
        }
    }

    /**
     * Returns early when nothing is selected, which avoids a needless redraw.
     */
    public void clearSelection() {
        if (mSelectedBubble == null) {
            return;
        }

        for (BubbleController controller : mBubbles) {
            controller.setSelected(false);
        }
        mSelectedBubble = null;
        invalidate();
    }

    @Override
    public void onTap(float x, float y) {
        if (mListener != null) {
            mListener.onTap(x, y);
        }
    }

    /**
     * Marks a transform in progress. onTouchEvent clears the flag on the next ACTION_UP or
     * ACTION_CANCEL.
     */
    @Override
    public void onMoved(BubbleController controller) {
        mIsTransforming = true;
        if (mListener != null) {
            mListener.onBubbleMoved(controller);
        }
    }

    /**
     * Skips the redraw when there is nothing to remove.
     */
    public void clear() {
        if(!mBubbles.isEmpty()) {
            mSelectedBubble = null;
            mBubbles.clear();
            invalidate();
        }
    }

    @Override
    public void onScaled(BubbleController controller) {
        if (mListener != null) {
            mListener.onBubbleDelete(controller.getBean());
        }
    }

    /**
     * The listener decides by its return value whether the cancelled bubble is removed. It is
     * consulted only when the bubble is selected.
     */
    @Override
    public void onCancel(BubbleController controller) {
        if (!controller.getBean().mIsSelected) {
            return;
        }

        if (mListener != null && mListener.onSegmentUnselected(controller)) {
            mBubbles.remove(controller);
            mSelectedBubble = null;
            invalidate();
        }
    }

    /**
     * Same removal pass as syncBubblesAtTime, but every flagged clip gets its bubble created or
     * updated regardless of time or selection.
     */
    public void syncBubbles(ModelManager model) {
        List<BaseClip> textClips = model.getClipsByFlag(152);
        if (textClips.isEmpty()) {
            clear();
            return;
        }

        Map<String, BaseClip> textMap = new HashMap<>(textClips.size());
        for (BaseClip clip : textClips) {
            textMap.put(clip.getClipId(), clip);
        }

        // Remove by map
        for (int i = mBubbles.size() - 1; i >= 0; i--) {
            if (!textMap.containsKey(mBubbles.get(i).getClipId())) {
                mBubbles.remove(i);
            }
        }

        for (BaseClip clip : textClips) {
            addBubbleFromModel(clip);
        }

        invalidate();
    }

    public BubbleController getSelectBubbleDrawer() {
        return mSelectedBubble;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubbles(canvas);
    }

    /**
     * Returning false when nothing is selected lets the touch pass to other handlers. With the
     * menu hidden, every event is consumed once a bubble is selected. With the menu visible, a
     * finger lifted outside the selected bubble with no transform commits the text and deselects
     * it. A down that misses the cancel handle shows the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener.isMenuVisible()) {
            selectBubbleAt(event);
        }
        if (mSelectedBubble == null) {
            return false;
        }

        // The detectors see the event only when the selected controller does not consume it
        // itself.
        boolean consumed = mSelectedBubble.onTouchEvent(event);
        if (!consumed) {
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
        }

        if (!mListener.isMenuVisible()) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!mIsTransforming && mSelectedBubble != null && !mSelectedBubble.hitTest(event)) {
                if (mSelectedBubble.isSelected()) {
                    mSelectedBubble.setSelected(false);
                    mListener.onTextCommit(mSelectedBubble.getClipId(), false);
                    mSelectedBubble = null;
                    postInvalidate();
                }
            }

            // Reset before the re-select check so the next touch sequence starts without a pending
            // transform.
            mIsTransforming = false;
            if (mSelectedBubble != null && !mSelectedBubble.hitCancelHandle(event)) {
                mListener.onSegmentSelected(mSelectedBubble);
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mSelectedBubble != null && !mSelectedBubble.hitCancelHandle(event)) {
                mListener.onMenuShow();
            }
        }
        return true;
    }

    /**
     * Clips that do not supply a transform, or whose type has no bubble type, are ignored. The
     * bubble is then synced and, if the clip is selected, becomes the only selected bubble.
     */
    public void addBubbleFromModel(BaseClip clip) {
        if (!(clip instanceof TransformProvider)) {
            return;
        }

        int bubbleType = toBubbleType(clip);
        if (bubbleType == -1) {
            return;
        }

        Transform trans = ((TransformProvider)clip).getTransform();
        setBubble(clip.getClipId(), bubbleType, trans, false);

        if (clip.isSelected()) {
            selectBubbleById(clip.getClipId());
        }
    }

    @Override
    public void onAlignChanged(boolean showX, boolean showY) {
        if (mListener != null) {
            mListener.onAlignChanged(showX, showY);
        }
    }
}
