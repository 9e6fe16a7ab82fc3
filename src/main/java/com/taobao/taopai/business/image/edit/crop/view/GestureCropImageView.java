/*
 * Shows an image that the user pans and pinches under a crop frame, and cuts the framed part out
 * of it. mMatrix is the one authoritative image matrix: gestures, fitting, rotation and wrapping
 * all change it, and applyMatrix pushes a copy to the view. The overlay gives the frame through
 * setCropRect. The first frame or a new layout refits the image to cover it. After each gesture,
 * wrapCropBounds scales and moves the image back over the frame, animated or at once. cropToRect
 * redraws the bitmap through the same matrix, so the result matches what is on screen.
 */
package com.taobao.taopai.business.image.edit.crop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.taobao.taopai.business.image.edit.crop.callback.CropBoundsChangeListener;

/**
 * The image under a crop frame: the user drags and pinches it, and it always covers the crop
 * rectangle that the overlay gives it. The crop is cut from the bitmap as the matrix shows it.
 */
public class GestureCropImageView extends AppCompatImageView {

    /**
     * The pinch zoom is capped at this multiple of mMinScale. For example, a fitted scale of 0.5
     * allows zooming up to 5.
     */
    private static final float MAX_SCALE_MULTIPLIER = 10f;
    /**
     * Length of the wrap animation in milliseconds.
     */
    private static final long WRAP_DURATION = 200;

    /**
     * Change this matrix and then call applyMatrix, or the view keeps drawing the old one.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Stays empty until the overlay or onImageLaidOut sets it. While it is empty, fitting and
     * wrapping do nothing.
     */
    private final RectF mCropRect = new RectF();
    /**
     * Scratch buffer reused by getCurrentScale and getCurrentAngle.
     */
    private final float[] mValues = new float[9];

    private CropBoundsChangeListener mCropBoundsChangeListener;
    /** 0 means "the image's own ratio". */
    private float mTargetAspectRatio;
    private boolean mRotateEnabled = true;
    /** Whether the image slides back over the crop frame with an animation. */
    private boolean mImageToWrapCropBounds = true;
    /**
     * Becomes true on the first layout. A bitmap set before then is placed by onLayout instead of
     * by setImageBitmap.
     */
    private boolean mLaidOut;
    /**
     * The scale that last made the image just cover the frame. It is 0 before the first fit, and
     * then the zoom cap in onScale is skipped.
     */
    private float mMinScale;
    private ValueAnimator mWrapAnimator;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only zooming in is limited. For example, with max 5, current 4 and factor 1.5, 4
                // × 1.5 = 6 exceeds 5, so factor becomes 1.25. Shrinking below the frame is undone
                // by the wrap on release.
                float factor = detector.getScaleFactor();
                float max = mMinScale * MAX_SCALE_MULTIPLIER;
                float scale = getCurrentScale();
                if (max > 0 && scale * factor > max) {
                    factor = max / scale;
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distance is the previous position minus the current one, so it is
                // negated to make the image follow the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** The view's attributes; the crop view declares none of its own yet. */
    public void processStyledAttributes(TypedArray a) {
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mRotateEnabled = rotateEnabled;
    }

    public boolean isRotateEnabled() {
        return mRotateEnabled;
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    /**
     * The ratio (width / height) of the crop frame; 0 takes the image's own ratio. The overlay is
     * told and answers with the new crop rectangle.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        float ratio = targetAspectRatio;
        // A ratio of 0 or less takes the drawable's ratio. Without a drawable, or with zero
        // height, nothing is sent to the listener.
        if (targetAspectRatio <= 0) {
            Drawable d = getDrawable();
            if (d != null && d.getIntrinsicHeight() > 0) {
                ratio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
            }
        }
        if (ratio > 0 && mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
    }

    public boolean getImageToWrapCropBounds() {
        return mImageToWrapCropBounds;
    }

    /**
     * Moves the image back over the crop frame now; {@code animate} is also kept for the moves
     * after each gesture.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        mImageToWrapCropBounds = animate;
        // Moves the image back over the frame at once, in addition to storing the flag.
        wrapCropBounds(animate);
    }

    public void setImageToWrapCropBounds() {
        wrapCropBounds(mImageToWrapCropBounds);
    }

    public Bitmap getImageBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setScaleType(ScaleType.MATRIX);
        // Before the first layout the view has no size, so placement waits for onLayout.
        if (mLaidOut) {
            onImageLaidOut();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The matrix is this view's own; other scale types only count before an image is laid out.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change refits the image, which discards the user's zoom, pan and rotation.
        if (changed || !mLaidOut) {
            mLaidOut = true;
            onImageLaidOut();
        }
    }

    /**
     * Places the image anew: the crop frame takes its ratio, and the image fills it, centred.
     */
    public void onImageLaidOut() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        if (mTargetAspectRatio <= 0) {
            setTargetAspectRatio(0);
        } else if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(mTargetAspectRatio);
        }
        // Without a frame from the overlay, the padded content area becomes the crop rectangle.
        if (mCropRect.isEmpty()) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            if (w <= 0 || h <= 0) {
                return;
            }
            mCropRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        }
        // Fitting at angle 0 also resets any rotation.
        fitImageToCrop(0);
    }

    private void fitImageToCrop(float angle) {
        Drawable d = getDrawable();
        if (d == null || mCropRect.isEmpty()) {
            return;
        }
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        double rad = Math.toRadians(angle);
        float cos = (float) Math.abs(Math.cos(rad));
        float sin = (float) Math.abs(Math.sin(rad));
        // This is the axis-aligned box of the rotated image. At angle 0 it is simply w by h.
        float boundW = w * cos + h * sin;
        float boundH = w * sin + h * cos;
        // The larger ratio makes both sides cover the frame. For example, a 1000×500 image in a
        // 300×300 frame gives max(0.3, 0.6) = 0.6, so the image is shown at 600×300.
        float scale = Math.max(mCropRect.width() / boundW, mCropRect.height() / boundH);
        mMatrix.reset();
        // The order matters: centre the image on the origin, rotate and scale about it, then move
        // that centre to the frame's centre.
        mMatrix.postTranslate(-w / 2f, -h / 2f);
        mMatrix.postRotate(angle);
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate(mCropRect.centerX(), mCropRect.centerY());
        mMinScale = scale;
        applyMatrix();
    }

    /**
     * The crop rectangle in this view's coordinates, as the overlay draws it.
     */
    public void setCropRect(RectF cropRect) {
        // The first frame gets a full fit that keeps the current angle. Later frames only wrap, so
        // the user's zoom survives frame resizes.
        boolean first = mCropRect.isEmpty();
        mCropRect.set(cropRect);
        if (getDrawable() == null) {
            return;
        }
        if (first) {
            fitImageToCrop(getCurrentAngle());
        } else {
            wrapCropBounds(false);
        }
    }

    public RectF getCropRect() {
        return new RectF(mCropRect);
    }

    public float getCurrentScale() {
        mMatrix.getValues(mValues);
        // This is the length of the matrix's first column, s·cosθ and s·sinθ, so it stays correct
        // under rotation.
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        mMatrix.getValues(mValues);
        // The negated atan2 of the skew and scale entries gives the rotation in degrees.
        return (float) -(Math.atan2(mValues[Matrix.MSKEW_X], mValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public Matrix getCurrentImageMatrix() {
        return new Matrix(mMatrix);
    }

    /** Turns the image by {@code deltaAngle} degrees about the crop frame's centre. */
    public void postRotate(float deltaAngle) {
        if (deltaAngle == 0) {
            return;
        }
        // No wrap follows, so after turning, the image may leave part of the frame uncovered until
        // the next wrap.
        mMatrix.postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
        applyMatrix();
    }

    /** Scales the image by {@code deltaScale} about the crop frame's centre. */
    public void postScale(float deltaScale) {
        if (deltaScale <= 0) {
            return;
        }
        mMatrix.postScale(deltaScale, deltaScale, mCropRect.centerX(), mCropRect.centerY());
        // The zoom cap is raised or lowered along with the image.
        mMinScale *= deltaScale;
        applyMatrix();
    }

    private void applyMatrix() {
        setImageMatrix(new Matrix(mMatrix));
    }

    private RectF imageBounds(Matrix matrix) {
        Drawable d = getDrawable();
        // This maps the drawable's intrinsic bounds. For a rotated matrix, mapRect returns the
        // axis-aligned box around the corners.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Scales up and moves the image so that it covers the whole crop rectangle.
     */
    private void wrapCropBounds(boolean animate) {
        Drawable d = getDrawable();
        if (d == null || mCropRect.isEmpty()) {
            return;
        }
        Matrix target = new Matrix(mMatrix);
        RectF bounds = imageBounds(target);
        // The image is scaled up about the frame's centre only when its box is smaller than the
        // frame on some side.
        if (bounds.width() < mCropRect.width() || bounds.height() < mCropRect.height()) {
            float s = Math.max(mCropRect.width() / bounds.width(), mCropRect.height() / bounds.height());
            target.postScale(s, s, mCropRect.centerX(), mCropRect.centerY());
            bounds = imageBounds(target);
        }
        float dx = 0;
        float dy = 0;
        // Once the box is at least as large as the frame, only one side per axis can show a gap,
        // so the else-if is enough.
        if (bounds.left > mCropRect.left) {
            dx = mCropRect.left - bounds.left;
        } else if (bounds.right < mCropRect.right) {
            dx = mCropRect.right - bounds.right;
        }
        if (bounds.top > mCropRect.top) {
            dy = mCropRect.top - bounds.top;
        } else if (bounds.bottom < mCropRect.bottom) {
            dy = mCropRect.bottom - bounds.bottom;
        }
        target.postTranslate(dx, dy);
        // When nothing needs to move, the method returns before touching any running animation.
        if (target.equals(mMatrix)) {
            return;
        }
        if (mWrapAnimator != null) {
            mWrapAnimator.cancel();
        }
        // A detached view would not run the animator, so the target matrix is applied at once.
        if (!animate || !isAttachedToWindow()) {
            mMatrix.set(target);
            applyMatrix();
            return;
        }
        // The from and to values are snapshots taken here. Each of the nine matrix entries is
        // interpolated linearly toward the target.
        final float[] from = new float[9];
        final float[] to = new float[9];
        mMatrix.getValues(from);
        target.getValues(to);
        final float[] now = new float[9];
        mWrapAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(WRAP_DURATION);
        mWrapAnimator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                now[i] = from[i] + (to[i] - from[i]) * f;
            }
            mMatrix.setValues(now);
            applyMatrix();
        });
        mWrapAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // A new touch stops a running wrap, so the gesture starts from where the image is now.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mWrapAnimator != null) {
            mWrapAnimator.cancel();
        }
        // Both detectors see every event, and returning true keeps the whole touch stream coming
        // to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A release or cancel wraps, using the stored animate flag.
            setImageToWrapCropBounds();
        }
        return true;
    }

    /**
     * The part of the image inside the crop rectangle, at about the bitmap's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        return cropToRect(mCropRect);
    }

    /**
     * As {@link #getCroppedBitmap()}, for the largest rectangle of the given ratio (width /
     * height) centred in the crop rectangle.
     */
    public Bitmap getFixCroppedBitmap(float fixAspectRatio) {
        if (fixAspectRatio <= 0 || mCropRect.isEmpty()) {
            return getCroppedBitmap();
        }
        RectF rect = new RectF(mCropRect);
        float w = rect.width();
        float h = rect.height();
        // For example, a 400×300 frame at ratio 1 gives 400/300 > 1, so the width shrinks to 300
        // and left moves in by 50.
        if (w / h > fixAspectRatio) {
            float nw = h * fixAspectRatio;
            rect.left += (w - nw) / 2f;
            rect.right = rect.left + nw;
        } else {
            float nh = w / fixAspectRatio;
            rect.top += (h - nh) / 2f;
            rect.bottom = rect.top + nh;
        }
        return cropToRect(rect);
    }

    private Bitmap cropToRect(RectF rect) {
        Bitmap source = getImageBitmap();
        if (source == null || rect.isEmpty()) {
            return null;
        }
        float scale = getCurrentScale();
        float toSource = scale > 0 ? 1f / scale : 1f;
        // The output size is the rectangle divided by the display scale. For example, 300×300 at
        // scale 0.6 gives a 500×500 bitmap; each side is at least 1.
        int outW = Math.max(1, Math.round(rect.width() * toSource));
        int outH = Math.max(1, Math.round(rect.height() * toSource));
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Mapping the view-space rectangle onto the output and then drawing through mMatrix
        // reproduces the on-screen image. Any uncovered area stays transparent.
        canvas.scale(outW / rect.width(), outH / rect.height());
        canvas.translate(-rect.left, -rect.top);
        canvas.drawBitmap(source, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
