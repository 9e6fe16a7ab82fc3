package com.taobao.tao.flexbox.layoutmanager.component.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view that the user zooms with two fingers or a double tap, and pans and flings when
 * zoomed. The zoom sits on top of the view's own scale type; taps, double taps and long presses go
 * to their listeners, and the start and end of a pinch to the zoom listener.
 */
public class PinchImageView extends ImageView {
    /** Told when a pinch starts and ends (with the zoom it ended at). */
    public interface ZoomListener {
        void onZoomEnd(float currentScale);

        void onZoomStart();
    }

    /** No finger down. */
    static final int PINCH_MODE_FREE = 0;
    /** One finger down: pans a zoomed image. */
    static final int PINCH_MODE_SCROLL = 1;
    /** Two fingers down: zooms. */
    static final int PINCH_MODE_SCALE = 2;

    int pinchMode = PINCH_MODE_FREE;
    ValueAnimator scaleAnimator;
    View.OnClickListener mOnClickListener;
    View.OnClickListener onDoubleClickListener;
    View.OnLongClickListener longClickListener;

    private final Matrix zoomMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private ZoomListener zoomListener;
    private ValueAnimator flingAnimator;
    private boolean touchable = true;
    private int fitMode;
    private float maxZoom = 4f;
    private float cornerRadius;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new PinchGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (pinchMode == PINCH_MODE_SCALE) {
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** How the image fits before any zoom; 0 keeps the view's scale type. */
    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = Math.max(1f, maxZoom);
    }

    public void setZoomListener(ZoomListener listener) {
        this.zoomListener = listener;
    }

    public void setOnDoubleClickListener(View.OnClickListener listener) {
        this.onDoubleClickListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** Animated by the close transition as "cornerRadius". */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /** The zoom over the fitted image; 1 is not zoomed. */
    public float getCurrentScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoomMatrix.reset();
        invalidate();
    }

    /** A tap that comes while the image is still zooming, or with two fingers down, is not a click. */
    boolean shouldIgnoreTap() {
        return pinchMode == PINCH_MODE_SCALE || (scaleAnimator != null && scaleAnimator.isRunning());
    }

    /** Zooms in to twice the size around the tap, or back out when already zoomed. */
    void doubleTap(final float x, final float y) {
        final float from = getCurrentScale();
        final float to = from > 1.01f ? 1f : Math.min(2f, maxZoom);
        scaleAnimator = ValueAnimator.ofFloat(from, to);
        scaleAnimator.setDuration(200);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float target = (Float) animation.getAnimatedValue();
                zoomBy(target / getCurrentScale(), x, y);
            }
        });
        scaleAnimator.start();
    }

    /** Slides a zoomed image on after the finger left, slowing down to rest. */
    void fling(final float velocityX, final float velocityY) {
        if (getCurrentScale() <= 1f) {
            return;
        }
        if (flingAnimator != null) {
            flingAnimator.cancel();
        }
        flingAnimator = ValueAnimator.ofFloat(0f, 1f);
        flingAnimator.setDuration(300);
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = animation.getAnimatedFraction();
                // distance covered follows v * d * (1 - (1 - t)^2) / 2, so the slide slows to a stop
                float covered = (1 - (1 - t) * (1 - t)) * 0.15f;
                float step = covered - last;
                last = covered;
                zoomMatrix.postTranslate(velocityX * step, velocityY * step);
                keepInBounds();
                invalidate();
            }
        });
        flingAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (flingAnimator != null) {
                    flingAnimator.cancel();
                }
                pinchMode = PINCH_MODE_SCROLL;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pinchMode != PINCH_MODE_SCALE) {
                    pinchMode = PINCH_MODE_SCALE;
                    if (zoomListener != null) {
                        zoomListener.onZoomStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinchMode == PINCH_MODE_SCROLL && getCurrentScale() > 1f) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInBounds();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pinchMode == PINCH_MODE_SCALE && zoomListener != null) {
                    zoomListener.onZoomEnd(getCurrentScale());
                }
                pinchMode = PINCH_MODE_FREE;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        if (cornerRadius > 0) {
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getCurrentScale();
        float target = Math.max(1f, Math.min(maxZoom, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    /** Keeps the zoomed view's area covering the view: no empty band on a side it could fill. */
    private void keepInBounds() {
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        zoomMatrix.mapRect(area);
        float dx = 0;
        float dy = 0;
        if (area.left > 0) {
            dx = -area.left;
        } else if (area.right < getWidth()) {
            dx = getWidth() - area.right;
        }
        if (area.top > 0) {
            dy = -area.top;
        } else if (area.bottom < getHeight()) {
            dy = getHeight() - area.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }
}
