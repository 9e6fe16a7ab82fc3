/*
 * Keeps one crop rectangle and draws it. setupCropBounds sizes the rectangle from the target ratio
 * whenever the layout changes, or when a ratio is set on a view that is already laid out, and then
 * reports it. onDraw dims everything outside the rectangle and strokes its border. In a free mode,
 * onTouchEvent claims a gesture only when it starts near a corner; moveCorner then reshapes the
 * same rectangle on each move. The result is reported once, on release or cancel. Reports go to
 * the listener as a copy, or else to the image view as the live rectangle.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.image.edit.crop.callback.OverlayViewChangeListener;

/**
 * The crop frame drawn over the image: the part outside it is dimmed. The frame has the target
 * aspect ratio and is as large as fits the view; in the free modes its corners can be dragged.
 */
public class OverlayView extends View {

    /** The frame keeps its ratio and can't be dragged. */
    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    /** The frame's corners can be dragged; touches away from the corners go on to the image. */
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;
    /** Same as {@link #FREESTYLE_CROP_MODE_ENABLE}. */
    public static final int FREESTYLE_CROP_MODE_ENABLE_WITH_PASS_THROUGH = 2;

    /**
     * The single rectangle read by drawing, hit tests and dragging. getCropViewRect returns this
     * same object, so callers see any later drag or resize.
     */
    private final RectF mCropViewRect = new RectF();
    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDimPath = new Path();
    /**
     * Both values scale with screen density. At density 3 the slop is 72 px around each corner and
     * the smallest frame side is 144 px.
     */
    private final float mTouchSlop;
    private final float mMinSize;

    private int mFreestyleCropMode = FREESTYLE_CROP_MODE_DISABLE;
    private float mTargetAspectRatio;
    private OverlayViewChangeListener mListener;
    private GestureCropImageView mImageView;
    private int mDraggedCorner = -1;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = 24 * density;
        mMinSize = 48 * density;
        mDimPaint.setColor(0x8C000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // At least one pixel wide, so the border stays visible when density is below 1.
        mFramePaint.setStrokeWidth(Math.max(1f, density));
    }

    /** The view's attributes; the crop view declares none of its own yet. */
    public void processStyledAttributes(TypedArray a) {
    }

    /** The image under the frame; it gets the frame if no listener is set. */
    public void setImageView(GestureCropImageView imageView) {
        mImageView = imageView;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        mListener = listener;
    }

    public int getFreestyleCropMode() {
        return mFreestyleCropMode;
    }

    public void setFreestyleCropMode(int mode) {
        mFreestyleCropMode = mode;
        postInvalidate();
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        // Before the first layout the size is zero, so the bounds wait for onLayout, which picks
        // up the stored ratio then.
        mTargetAspectRatio = targetAspectRatio;
        if (getWidth() > 0 && getHeight() > 0) {
            setupCropBounds();
        }
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout recomputes the frame. With no positive ratio yet, the rectangle
        // stays empty, so nothing is drawn and no touch is taken.
        if (changed && mTargetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    /** The largest frame of the target ratio that fits inside the padding, centred. */
    private void setupCropBounds() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // If the padding takes the whole view, the previous rectangle is kept unchanged.
        if (w <= 0 || h <= 0) {
            return;
        }
        // A ratio of 0 or below falls back to the padded area's own ratio, so the frame fills that
        // area.
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : (float) w / h;
        float frameW = w;
        // The frame tries the full width first and falls back to the full height. For a 1080x1920
        // area at ratio 1, the frame is 1080x1080 with top 420. At ratio 0.5 the height would be
        // 2160, which exceeds 1920, so the frame becomes 960x1920 with left 60.
        float frameH = w / ratio;
        if (frameH > h) {
            frameH = h;
            frameW = h * ratio;
        }
        float left = getPaddingLeft() + (w - frameW) / 2f;
        float top = getPaddingTop() + (h - frameH) / 2f;
        mCropViewRect.set(left, top, left + frameW, top + frameH);
        notifyCropRect();
        postInvalidate();
    }

    private void notifyCropRect() {
        if (mListener != null) {
            // The listener gets a copy, so its changes can't move the frame; the image view is
            // given the live rectangle instead.
            mListener.onCropRectUpdated(new RectF(mCropViewRect));
        } else if (mImageView != null) {
            mImageView.setCropRect(mCropViewRect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is empty until the first bounds are set, so nothing is drawn before then.
        if (mCropViewRect.isEmpty()) {
            return;
        }
        mDimPath.reset();
        // With even-odd fill, the inner rectangle cancels the outer one, so only the area outside
        // the frame is painted with the dim color.
        mDimPath.setFillType(Path.FillType.EVEN_ODD);
        mDimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mDimPath.addRect(mCropViewRect, Path.Direction.CW);
        canvas.drawPath(mDimPath, mDimPaint);
        canvas.drawRect(mCropViewRect, mFramePaint);
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 when away from every corner. */
    private int cornerAt(float x, float y) {
        float[][] corners = {
                {mCropViewRect.left, mCropViewRect.top}, {mCropViewRect.right, mCropViewRect.top},
                {mCropViewRect.right, mCropViewRect.bottom}, {mCropViewRect.left, mCropViewRect.bottom}};
        // Corners are tested in index order. When the frame is small enough for the slop squares
        // to overlap, the earlier corner wins.
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= mTouchSlop && Math.abs(y - corners[i][1]) <= mTouchSlop) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a gesture's first event means this view gets none of that gesture's
        // later events, so they reach the views beneath.
        if (mFreestyleCropMode == FREESTYLE_CROP_MODE_DISABLE || mCropViewRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDraggedCorner = cornerAt(x, y);
                return mDraggedCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (mDraggedCorner == -1) {
                    return false;
                }
                moveCorner(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDraggedCorner == -1) {
                    return false;
                }
                mDraggedCorner = -1;
                // The frame is reported only when a drag ends, not on every move.
                notifyCropRect();
                return true;
            default:
                // Other actions, such as extra pointers, stay consumed for as long as a corner is
                // being dragged.
                return mDraggedCorner != -1;
        }
    }

    private void moveCorner(float x, float y) {
        float minX = getPaddingLeft();
        float minY = getPaddingTop();
        float maxX = getWidth() - getPaddingRight();
        float maxY = getHeight() - getPaddingBottom();
        // The finger is first clamped to the padded area. Each moved edge then keeps at least
        // mMinSize from the opposite edge, and the target ratio is not enforced. Example with
        // mMinSize 144 and right at 500: dragging the top-left corner to x 450 gives left =
        // min(450, 356) = 356.
        x = Math.max(minX, Math.min(maxX, x));
        y = Math.max(minY, Math.min(maxY, y));
        RectF r = mCropViewRect;
        switch (mDraggedCorner) {
            case 0:
                r.left = Math.min(x, r.right - mMinSize);
                r.top = Math.min(y, r.bottom - mMinSize);
                break;
            case 1:
                r.right = Math.max(x, r.left + mMinSize);
                r.top = Math.min(y, r.bottom - mMinSize);
                break;
            case 2:
                r.right = Math.max(x, r.left + mMinSize);
                r.bottom = Math.max(y, r.top + mMinSize);
                break;
            case 3:
                r.left = Math.min(x, r.right - mMinSize);
                r.bottom = Math.max(y, r.top + mMinSize);
                break;
            default:
                return;
        }
        // invalidate is used here rather than postInvalidate, because touch events arrive on the
        // UI thread.
        invalidate();
    }
}
