/*
 * A draggable, rotatable, scalable bubble drawn on a host View, whose position, scale, rotation,
 * size and selection live in a BubbleBean. When selected it draws a dashed frame, per-line rects
 * and corner icons, all rotated about the bubble centre. onTouch offers each event to the scale,
 * delete and input icons in that order, and an event no icon claims goes to handleTouch, which
 * reports double taps and text taps to the Listener. Gesture listeners and ScaleIcon call move,
 * rotate and scale, which change the bean, invalidate the host and notify the Listener.
 * setParentRect has to be called before setContentSize, because the movement limits are derived
 * from the parent rect.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.HapticUtils;

import java.util.List;

/**
 * 气泡
 */
public class BubbleItem implements BubbleDrawable, TransformListener {
    /**
     * Side length of each square corner icon; the icon subclasses centre it on a corner of the
     * bubble rect.
     */
    public static final int ICON_SIZE = ThemeConstants.dp20;
    /**
     * Extra horizontal room added on both sides of type 0 bubbles, and the horizontal offset
     * applied to the per-line rects.
     */
    private static final int PADDING = ThemeConstants.dp5;

    private View mHost;
    BubbleBean mBean;
    /**
     * These two flags remember the snap state so that onSnap fires only when a snap starts or
     * ends.
     */
    boolean mHorizontalSnapped = false;
    boolean mVerticalSnapped = false;
    /**
     * Accumulated rotation kept apart from the bean, so snapping the bean to 0 keeps small deltas:
     * 3 degrees stores 0 in the bean, and a further 3 degrees gives 6.
     */
    private float mRotation = 0f;
    Listener mListener;
    /**
     * Screen bounds rebuilt by updateBounds through set, never reassigned, and this same instance
     * is passed to every icon.
     */
    private RectF mRect;
    private Paint mPaint;
    private BubbleIcon mCancelIcon;
    private BubbleIcon mInputIcon;
    private BubbleIcon mScaleIcon;
    private Rect mParentRect;
    /**
     * Per-line rects in normalized units around a zero centre, which drawContent maps into the
     * bubble rect.
     */
    private List<RectF> mRects;
    /**
     * Time of the last ACTION_DOWN, compared with the tap timeout when the finger lifts.
     */
    private long mDownTime;
    private TouchTracker mTouchTracker;
    private BubbleFeatures mFeatures;

    BubbleItem(View host, BubbleBean bean, List<RectF> rectFS, BubbleFeatures bubbleFeatures, Listener listener) {
        mHost = host;
        mBean = bean;
        mRotation = bean.mRotateDegree;
        mRects = rectFS;
        mFeatures = bubbleFeatures;
        mListener = listener;
        // mRect and mBean must exist before initIcons, which passes both to the icons.
        mRect = new RectF();
        mTouchTracker = new TouchTracker();
        initPaint();
        initIcons();
    }

    public String getClipId() {
        return mBean.mClipId;
    }

    public BubbleBean getBean() {
        return mBean;
    }

    private void drawWithBounds(Canvas canvas) {
        // Bounds are rebuilt from the bean on every draw, so the icons and later hit tests use the
        // current position and scale.
        updateBounds();
        drawContent(canvas);
    }

    public int getContentHeight() {
        return mBean.mContentHeight;
    }

    public int getContentWidth() {
        return mBean.mContentWidth;
    }

    public boolean onTouch(MotionEvent event) {
        // The scale icon is checked first, so it wins over delete and input when icons overlap,
        // and icons whose feature is off are skipped.
        if (mFeatures.isScaleEnabled() && mScaleIcon.onTouch(event)) {
            return true;

        } else if (mFeatures.isDeleteEnabled() && mCancelIcon.onTouch(event)) {
            return true;
        } else if (mFeatures.isInputEnabled() && mInputIcon.onTouch(event)) {
            return true;
        }
        // do not intercept this event
        handleTouch(event);
        return false;
    }

    private void handleTouch(MotionEvent event) {
        // getAction is unmasked, so secondary-pointer events match neither case here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A bubble tap needs a second release within 500 ms of the previous one.
                if (hitAny(event) && mTouchTracker.isQuickTap(event)) {
                    mListener.onBubbleTap(mBean);
                }
                // A text tap needs a release within the tap timeout, inside the bubble and with a
                // non-zero size, which keeps the divisions finite. For example, left 100, width
                // 200 and x 150 give xPercentage 0.25.
                if (System.currentTimeMillis() - mDownTime <= ViewConfiguration.getTapTimeout()
                        && containsPoint(event.getX(), event.getY())
                        && mRect.right - mRect.left > 0
                        && mRect.bottom - mRect.top > 0) {

                    float xPercentage = (event.getX() - mRect.left) / (mRect.right - mRect.left);
                    float yPercentage = (event.getY() - mRect.top) / (mRect.bottom - mRect.top);
                    mListener.onTextTap(xPercentage, yPercentage);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                mTouchTracker.recordDown(event);
                break;
        }
    }

    private void drawContent(Canvas canvas) {
        // Nothing is drawn while unselected; the rotation applied here is undone by the restore in
        // draw.
        if (mBean.mIsSelected) {
            canvas.rotate(mBean.mRotateDegree, mRect.centerX(), mRect.centerY());
            canvas.drawRect(mRect, mPaint);

            // Line rects are mapped so that normalized 0 lands at the middle of the usable width;
            // with w 200, va.left 0 gives left = 100 + mRect.left + PADDING - dp2.
            float w = mRect.right - mRect.left - ThemeConstants.dimen10Dp;
            float h = mRect.bottom - mRect.top;
            // draw mRects
            if (mRects != null && !mRects.isEmpty()) {
                for (RectF va : mRects) {
                    RectF rectf = new RectF();
                    rectf.left = (float) ((va.left + 0.5) * w + mRect.left + PADDING - ThemeConstants.dp2);
                    rectf.right = (float) ((va.right + 0.5) * w + mRect.left + PADDING + ThemeConstants.dp2);
                    rectf.top = (float) ((va.top + 0.5) * h + mRect.top);
                    rectf.bottom = (float) ((va.bottom + 0.5) * h + mRect.top);
                    canvas.drawRect(rectf, mPaint);
                }
            }

            if (mFeatures.isScaleEnabled()) {
                mScaleIcon.draw(canvas);
            }

            if (mFeatures.isDeleteEnabled()) {
                mCancelIcon.draw(canvas);
            }

            if (mFeatures.isInputEnabled()) {
                // The input icon is drawn only for bubble types 0 and 1.
                if (mBean.mBubbleType == 0
                        || mBean.mBubbleType == 1) {
                    mInputIcon.draw(canvas);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing waits until both content dimensions are non-zero.
        if (!hasContentSize()) {
            return;
        }
        canvas.save();
        drawWithBounds(canvas);
        canvas.restore();
    }

    private void clampPosition() {
        // Applied only when shrunk: the visible rect sits inside the unscaled box, so the allowed
        // range widens by half the shrinkage. With width 200 and scale 0.5 the margin is 50, and
        // left -50 puts the visible edge at 0.
        if (mBean.mScaleFactor < 1) {
            if (mBean.mLeft < -mBean.mContentWidth * (1 - mBean.mScaleFactor) / 2) {
                mBean.mLeft = -mBean.mContentWidth * (1 - mBean.mScaleFactor) / 2;
            }

            if (mBean.mLeft > (mBean.mMaxLeft + mBean.mContentWidth * (1 - mBean.mScaleFactor) / 2)) {
                mBean.mLeft = mBean.mMaxLeft + mBean.mContentWidth * (1 - mBean.mScaleFactor) / 2;
            }

            if (mBean.mTop < -mBean.mContentHeight * (1 - mBean.mScaleFactor) / 2) {
                mBean.mTop = -mBean.mContentHeight * (1 - mBean.mScaleFactor) / 2;
            }

            if (mBean.mTop > (mBean.mMaxTop + mBean.mContentHeight * (1 - mBean.mScaleFactor) / 2)) {
                mBean.mTop = mBean.mMaxTop + mBean.mContentHeight * (1 - mBean.mScaleFactor) / 2;
            }
        }
    }

    private boolean hasContentSize() {
        return mBean.mContentHeight != 0 && mBean.mContentWidth != 0;
    }

    private void initPaint() {
        // Dashed 1dp white stroke, shared by the selection frame and the line rects.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ThemeConstants.dimen1Dp);
        mPaint.setColor(Color.WHITE);
        mPaint.setPathEffect(new DashPathEffect(new float[]{ThemeConstants.dp2, ThemeConstants.dp2}, 0f));
    }

    private void initIcons() {
        mCancelIcon = new CancelIcon(mHost.getContext().getResources().getDrawable(R.drawable.text_edit_cancel),
                mBean, mRect, new CancelCallback(this));
        mInputIcon = new InputIcon(mHost.getContext().getResources().getDrawable(R.drawable.text_edit_input),
                mBean, mRect, new InputCallback(this));
        mScaleIcon = new ScaleIcon(mHost.getContext().getResources().getDrawable(R.drawable.text_edit_scale),
                mBean, mRect, this);
    }

    boolean hitAny(MotionEvent event) {
        // The body test honours rotation, and the icons are hit-tested whether or not their
        // feature is enabled.
        return containsPoint(event.getX(), event.getY())
                || mCancelIcon.hitTest(event)
                || mInputIcon.hitTest(event)
                || mScaleIcon.hitTest(event);
    }

    boolean hitCancel(MotionEvent event) {
        return mCancelIcon.hitTest(event);
    }

    void updateBounds() {
        // Scales about the centre of the unscaled content: content 100x50 at (10,20) with scale 2
        // gives left -40, right 160, top -5, bottom 95, keeping centre x at 60.
        float width = mBean.mContentWidth * mBean.mScaleFactor;
        float height = mBean.mContentHeight * mBean.mScaleFactor;
        float x = mBean.mLeft;
        float y = mBean.mTop;
        float left = x - (width - mBean.mContentWidth) / 2;
        float top = y - (height - mBean.mContentHeight) / 2;
        float right = left + width;
        float bottom = top + height;
        // add padding
        if (mBean.mBubbleType == 0) {
            left -= PADDING;
            right += PADDING;
        }
        mRect.set(left, top, right, bottom);
    }

    boolean containsPoint(float x, float y) {
        // Rotates the point backwards about the rect centre, then tests it against the unrotated
        // rect, which reflects the last updateBounds.
        double rad = Math.toRadians(-mBean.mRotateDegree);
        float dx = x - mRect.centerX();
        float dy = y - mRect.centerY();
        float rx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad)) + mRect.centerX();
        float ry = (float) (dx * Math.sin(rad) + dy * Math.cos(rad)) + mRect.centerY();
        return mRect.contains(rx, ry);
    }

    public void move(float offsetX, float offsetY) {
        mBean.mLeft += offsetX;
        mBean.mTop += offsetY;
        // Clamping comes before snapping, so a snap can still move the bubble afterwards.
        clampPosition();

        // adjust snap
        int hostWidth = mHost.getMeasuredWidth();
        if (Math.abs(hostWidth / 2 - (mBean.mLeft + mBean.mContentWidth / 2)) <= 3) {
            mBean.mLeft = hostWidth / 2 - mBean.mContentWidth / 2;
            if (!mHorizontalSnapped) {
                // The vertical check runs after this one, so its onSnap call receives the updated
                // horizontal flag.
                mListener.onSnap(true, mVerticalSnapped);
            }
            mHorizontalSnapped = true;
        } else {
            if (mHorizontalSnapped) {
                mListener.onSnap(false, mVerticalSnapped);
            }
            mHorizontalSnapped = false;
        }
        int hostHeight = mHost.getMeasuredHeight();
        if (Math.abs(hostHeight/2 - (mBean.mTop + mBean.mContentHeight / 2)) <= 3) {
            mBean.mTop = hostHeight/2 - mBean.mContentHeight / 2;
            if (!mVerticalSnapped) {
                mListener.onSnap(mHorizontalSnapped, true);
            }
            mVerticalSnapped = true;
        } else {
            if (mVerticalSnapped) {
                mListener.onSnap(mHorizontalSnapped, false);
            }
            mVerticalSnapped = false;
        }

        // update view
        mHost.postInvalidate();
        mListener.onMoved(this);
    }

    void setRects(List<RectF> rectFS) {
        mRects = rectFS;
    }

    void setParentRect(Rect parentRect) {
        mParentRect = parentRect;
    }

    @Override
    public void rotate(float degree) {
        if (!mFeatures.isRotateEnabled()) {
            return;
        }
        // The modulo keeps the value between -360 and 360 exclusive.
        mRotation = (mRotation + degree) % 360;
        // snap to zero near the origin
        if (Math.abs(mRotation) < 5) {
            if (Float.compare(mBean.mRotateDegree, 0f) != 0) {
                HapticUtils.Companion.performHaptic(mHost);
            }
            mBean.mRotateDegree = 0f;
        } else {
            mBean.mRotateDegree = mRotation;
        }

        mHost.postInvalidate();
        mListener.onMoved(this);
    }

    @Override
    public void scale(float dist) {
        // The step is squared: factor 1 and dist 1.1 give 1.21.
        float scaleFactor = mBean.mScaleFactor * dist * dist;
        // For type 0, a step that would leave the range 0.3 to 3 is dropped rather than clamped,
        // and other types have no limit.
        if (mBean.mBubbleType == 0 && (scaleFactor > 3 || scaleFactor < 0.3f)) {
            return;
        }
        mBean.mScaleFactor = scaleFactor;
        // update view
        mHost.postInvalidate();
        mListener.onScaled(this);
    }

    boolean isSelected() {
        return mBean.mIsSelected;
    }

    /**
     * @param width   Width
     * @param height  Height
     * @param isScale Is Scaled
     */
    void setContentSize(int width, int height, boolean isScale) {
        // An update is ignored only when both sizes are 0.
        if (height == 0 && width == 0) {
            return;
        }
        // With isScale the given size already includes the scale and is divided back to the
        // unscaled size: 300 at scale 1.5 becomes 200.
        width = isScale ? (int) (width / mBean.mScaleFactor) : width;
        height = isScale ? (int) (height / mBean.mScaleFactor) : height;

        // Unless both left and top are negative, the centre is kept fixed while the size changes;
        // otherwise only the size is replaced.
        if (!(mBean.mLeft < 0 && mBean.mTop < 0)) {
            float centerX = mBean.mLeft + mBean.mContentWidth / 2;
            float centerY = mBean.mTop + mBean.mContentHeight / 2;
            mBean.mContentWidth = width;
            mBean.mContentHeight = height;
            mBean.mLeft = centerX - width / 2;
            mBean.mTop = centerY - height / 2;
        } else {
            mBean.mContentWidth = width;
            mBean.mContentHeight = height;
        }

        // The limits depend on mParentRect, so setParentRect must have been called first; mMinTop
        // never goes below 0.
        mBean.mMinLeft = 0;
        mBean.mMaxLeft = mParentRect.right - mBean.mContentWidth;
        mBean.mMinTop = mParentRect.top - mBean.mContentHeight;
        mBean.mMinTop = Math.max(mBean.mMinTop, 0);
        mBean.mMaxTop = mParentRect.bottom - mBean.mContentHeight;

        updateBounds();
    }

    void setSelected(boolean isSelected) {
        this.mBean.mIsSelected = isSelected;
    }

    /**
     * Events a BubbleItem reports to its owner; CancelCallback and InputCallback also call it.
     */
    interface Listener {
        void onBubbleTap(BubbleBean bean);

        void onTextTap(float xPercentage, float yPercentage);

        void onMoved(BubbleItem bubble);

        void onScaled(BubbleItem bubble);

        void onDelete(BubbleItem bubble);

        void onSnap(boolean horizontalSnapped, boolean verticalSnapped);
    }
}
