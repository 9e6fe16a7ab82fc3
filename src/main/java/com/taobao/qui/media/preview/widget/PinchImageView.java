/*
 * Shows the drawable through an image matrix built in applyMatrix: a fit-centre matrix from the
 * drawable's and the view's sizes, followed by the user's zoom matrix. The pinch listener and
 * one-finger drags change only zoom and scale, while a new drawable or a new size rebuilds the fit
 * part, so the user's zoom survives both until reset.
 */
package com.taobao.qui.media.preview.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Preview image that fits the view and can be zoomed with two fingers while touchable. Pull-down
 * only acts while it is not zoomed in.
 */
public class PinchImageView extends AppCompatImageView implements PullDownTouchListener.PullDownTouchable {
    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean touchable = true;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total scale to 1..4 and applies only the ratio: at 3.5, a factor of
                // 1.5 gives 4, which is a step of about 1.14; at 1, pinching in gives a step of 1.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** Back to the whole image fitted in the view. */
    public void reset() {
        scale = 1f;
        zoom.reset();
        applyMatrix();
    }

    @Override
    public boolean canPullDown() {
        return scale <= 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** Two fingers zoom; one finger moves a zoomed image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchable && event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                // The finger that stays down becomes the drag origin, so the next single-finger
                // move does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
            }
            return true;
        }
        // At scale 1, single touches go to the image view itself. Above scale 1 they are consumed,
        // and only moves translate the image.
        if (touchable && scale > 1f) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrix();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        // zoom is null when this runs from the superclass constructor, before field initialisers.
        // Without sizes there is nothing to fit.
        if (zoom == null || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // postConcat applies zoom after fitting, so its focus points and drags are in view pixels.
        fit.postConcat(zoom);
        setImageMatrix(fit);
    }
}
