/*
 * Shows a bitmap at a scale inside a view that is one handle size larger than the scaled bitmap.
 * The view places itself in a FrameLayout parent by margins computed from a centre point. Setting
 * the bitmap, scale or centre goes through updateLayout, which rewrites the layout params, while
 * onMeasure and onDraw derive the same sizes. A touch picks a mode on down: the top-left handle
 * deletes on a tap, the bottom-right handle scales by the finger's distance from the view centre,
 * and anywhere else drags the centre.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A picture (a rendered text line) placed on a frame layout by its centre and scale. While it is
 * editable it shows a frame with a delete handle at the top left and a scale handle at the bottom
 * right; dragging it moves it. Its bounds hold the scaled picture plus half a handle on each side.
 */
public class TPSingleTouchView extends View {

    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * Bounds applied by setImageScale, so neither the scale handle nor a caller can go below 0.2
     * or above 10.
     */
    private static final float MIN_SCALE = 0.2f;
    private static final float MAX_SCALE = 10f;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Handle size, 24dp in pixels; the view is this much larger than the picture in each
     * direction.
     */
    private final int mControlSize;
    private final int mTouchSlop;

    private Bitmap mBitmap;
    private float mScale = 1f;
    private final PointF mCenter = new PointF();
    /**
     * False until a centre is given or the first touch records the current one; until then
     * updateLayout leaves the margins alone.
     */
    private boolean mCenterSet;
    private boolean mEditable = true;
    private OnDeleteListener mOnDeleteListener;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;
    private static final int MODE_DELETE = 3;
    private int mMode = MODE_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * Set once the finger passes the touch slop; from then on the gesture is a move, not a tap.
     */
    private boolean mMoved;
    private float mStartScale;
    /**
     * Finger distance from the view centre when the scale handle was pressed; the new scale
     * follows the ratio of the current distance to this one.
     */
    private float mStartDistance;

    public TPSingleTouchView(Context context) {
        this(context, null);
    }

    public TPSingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mControlSize = (int) (24 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(Math.max(1f, density));
        mFramePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        updateLayout();
    }

    public void setImageScale(float scale) {
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        updateLayout();
    }

    public float getImageScale() {
        return mScale;
    }

    /** Where the picture's centre goes, in the parent's coordinates. */
    public void setCenterPoint(PointF center) {
        mCenter.set(center);
        mCenterSet = true;
        updateLayout();
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    /** The width of the handles, half of which stands out on each side of the picture. */
    public int getControlWidth() {
        return mControlSize;
    }

    public int getControlHeight() {
        return mControlSize;
    }

    private int contentWidth() {
        // Scaled size rounded to pixels; with no bitmap it is 0, leaving only the handle margin.
        return mBitmap == null ? 0 : Math.round(mBitmap.getWidth() * mScale);
    }

    private int contentHeight() {
        return mBitmap == null ? 0 : Math.round(mBitmap.getHeight() * mScale);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateLayout();
    }

    /** Sizes the view to the picture and places it by its centre in a frame layout parent. */
    private void updateLayout() {
        // For a 200 by 50 bitmap at scale 1.5, with 48px handles (24dp at density 2), the view is
        // 300 + 48 by 75 + 48, so 348 by 123.
        int width = contentWidth() + mControlSize;
        int height = contentHeight() + mControlSize;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Only a FrameLayout parent can place the view by margins; any other parent just measures
        // it again.
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.width = width;
            flp.height = height;
            flp.gravity = Gravity.TOP | Gravity.START;
            if (mCenterSet) {
                // The margins put the view's middle on the centre point: with width 348 and centre
                // x 500, leftMargin is round(500 - 174) = 326.
                flp.leftMargin = Math.round(mCenter.x - width / 2f);
                flp.topMargin = Math.round(mCenter.y - height / 2f);
            }
            setLayoutParams(flp);
        } else {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(contentWidth() + mControlSize, contentHeight() + mControlSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mControlSize / 2f;
        // The picture rect is inset by half a handle, so the handle circles drawn on its corners
        // fit inside the view.
        mRect.set(half, half, half + contentWidth(), half + contentHeight());
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, mRect, mBitmapPaint);
        }
        if (mEditable) {
            canvas.drawRect(mRect, mFramePaint);
            mHandlePaint.setColor(Color.RED);
            canvas.drawCircle(mRect.left, mRect.top, half, mHandlePaint);
            mHandlePaint.setColor(Color.WHITE);
            canvas.drawCircle(mRect.right, mRect.bottom, half, mHandlePaint);
        }
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        // The hit area reaches a full handle size from the handle's centre on each axis, twice the
        // drawn radius.
        return Math.abs(x - hx) <= mControlSize && Math.abs(y - hy) <= mControlSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float half = mControlSize / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because dragging moves the view itself, which
                // would shift view-local coordinates under the finger.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMoved = false;
                // The delete handle is checked first, so where both hit areas overlap on a small
                // picture, a press deletes rather than scales.
                if (mEditable && onHandle(event.getX(), event.getY(), half, half)) {
                    mMode = MODE_DELETE;
                } else if (mEditable && onHandle(event.getX(), event.getY(),
                        half + contentWidth(), half + contentHeight())) {
                    mMode = MODE_SCALE;
                    mStartScale = mScale;
                    mStartDistance = distanceToCenter(event);
                } else {
                    mMode = MODE_DRAG;
                }
                // With no centre given yet, the current laid-out middle is recorded so the first
                // drag starts from where the view already sits.
                if (!mCenterSet) {
                    mCenter.set(getLeft() + getWidth() / 2f, getTop() + getHeight() / 2f);
                    mCenterSet = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Nothing moves until the slop is passed, so the small jitter of a tap does not
                // shift the picture.
                if (!mMoved && Math.hypot(dx, dy) < mTouchSlop) {
                    return true;
                }
                mMoved = true;
                if (mMode == MODE_DRAG && mEditable) {
                    // The offset is applied and the reference point reset on each move, so the
                    // centre follows the finger step by step instead of adding up from the down
                    // point.
                    mCenter.offset(dx, dy);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    updateLayout();
                } else if (mMode == MODE_SCALE && mStartDistance > 0) {
                    // Scale is proportional to distance: from scale 1 with the finger 100px from
                    // the centre, moving to 150px gives 1.5, before clamping.
                    setImageScale(mStartScale * distanceToCenter(event) / mStartDistance);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a tap. On the delete handle,
                // with a listener set, it notifies that listener; otherwise it acts as a click.
                if (!mMoved) {
                    if (mMode == MODE_DELETE && mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete();
                    } else {
                        performClick();
                    }
                }
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
            // Every event is consumed so the view keeps receiving the whole gesture.
            default:
                return true;
        }
    }

    private float distanceToCenter(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The view's centre in screen coordinates, to match the event's raw coordinates.
        float cx = location[0] + getWidth() / 2f;
        float cy = location[1] + getHeight() / 2f;
        return (float) Math.hypot(event.getRawX() - cx, event.getRawY() - cy);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
