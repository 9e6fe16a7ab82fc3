/*
 * Draws a stroked arc, centered in the view, over a white circular background that casts a shadow.
 * setStart and setSweep store the arc's angles and call invalidate, so each change is redrawn by
 * onDraw. The @Keep accessors let ObjectAnimator drive those angles by the property names "start"
 * and "sweep". The constructors set the default sizes and angles before calling init, which builds
 * the paints from those values and then sets up the background and shadow for the running API
 * level.
 */
package com.taobao.tixel.piuikit.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class CircularLoadingView extends View {
    private Paint strokePaint;
    private RectF mRect;

    private float sizeDp;
    private float radiusDp;
    private float startAngle;
    private float sweepAngle;

    /**
     * Scales both the stroke width and the arc radius, and every constructor sets it to 1. init
     * reads it once for the stroke width, while onDraw reads it on every frame for the radius.
     */
    private int strokeMultiplier;

    private Paint blurPaint = null;

    int mShadowRadius;
    public CircularLoadingView(Context context) {
        super(context);
        this.strokeMultiplier = 1;
        this.sizeDp = 20;
        this.radiusDp = 9;
        this.startAngle = 0;
        this.sweepAngle = 270f;

        this.mRect = new RectF();

        init(context);
    }

    public CircularLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.strokeMultiplier = 1;
        this.sizeDp = 20;
        this.radiusDp = 9;
        this.startAngle = 0;
        this.sweepAngle = 270f;

        this.mRect = new RectF();

        init(context);
    }

    public CircularLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.strokeMultiplier = 1;
        this.sizeDp = 20;
        this.radiusDp = 9;
        this.startAngle = 0;
        this.sweepAngle = 270f;
        this.mRect = new RectF();

        init(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.625, 9dp gives
     * 23.625 + 0.5 = 24.125, so 24px.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private boolean elevationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void init(Context context) {
        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setColor(0xffffffff);
        blurPaint.setShadowLayer(dip2px(context, 4), 0, dip2px(context, 2), Color.argb(10, 0, 0, 0));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#FF2B2B"));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(dip2px(context, 3) * strokeMultiplier);

        setupShadow();
    }

    /**
     * On API 21 and above, the oval background gets a 3dp elevation and the platform draws the
     * shadow. Below that, a ShadowOvalShape draws the shadow itself and the view is padded by the
     * 3.5dp shadow radius. Either way the fill is white.
     */
    private void setupShadow() {
        ShapeDrawable fillDrawable;
        final float density = this.getContext().getResources().getDisplayMetrics().density;
        int shadowYOffset = (int) (1.75f * density);
        int shadowXOffset = (int) (0f * density);
        mShadowRadius = (int) (3.5f * density);

        if (elevationSupported()) {
            fillDrawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 3f * density);
        } else {
            OvalShape oval = new ShadowOvalShape(mShadowRadius);
            fillDrawable = new ShapeDrawable(oval);
            // Below API 21, hardware rendering does not draw shadow layers on shapes, so the view
            // moves to a software layer before the shadow is set.
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillDrawable.getPaint());
            fillDrawable.getPaint().setShadowLayer(mShadowRadius, shadowXOffset,
                    shadowYOffset, 503316480);
            int padding = mShadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        fillDrawable.getPaint().setColor(0xffffffff);
        setBackgroundDrawable(fillDrawable);
    }

    @Keep
    public float getStart() {
        return startAngle;
    }

    @Keep
    public float getSweep() {
        return sweepAngle;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division happens before the float conversion, so an odd width such as 81 gives a
        // center of 40, not 40.5.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        int strokeWidth = dip2px(getContext(), sizeDp);

        // With radiusDp 9 at density 3, the radius is 27px, so mRect is 54px across. The 9px
        // stroke reaches 4.5px beyond that on each side.
        float radius = dip2px(getContext(), radiusDp) * strokeMultiplier;

        mRect.set(cx - radius, cy - radius,
                cx + radius, cy + radius);
        // Angles are in degrees, clockwise from 3 o'clock. useCenter false draws only the curve,
        // not a wedge.
        canvas.drawArc(mRect, startAngle, sweepAngle, false, strokePaint);
    }

    public void setCircleColor(int color) {
        strokePaint.setColor(color);
    }

    @Keep
    public void setStart(float start) {
        startAngle = start;

        invalidate();
    }

    @Keep
    public void setSweep(float sweep) {
        sweepAngle = sweep;

        invalidate();
    }

    /**
     * Paints the pre-21 shadow by hand: first a radial-gradient disc as wide as the view, then the
     * white fill inset by the shadow radius, so a ring of gradient shows around the fill.
     */
    private class ShadowOvalShape extends OvalShape {
        private RadialGradient mRadialGradient;
        private Paint mShadowPaint = new Paint();

        ShadowOvalShape(int shadowRadius) {
            mShadowRadius = shadowRadius;
            updateRadialGradient((int) rect().width());
        }

        private void updateRadialGradient(int diameter) {
            mRadialGradient = new RadialGradient(diameter / 2, diameter / 2,
                    mShadowRadius, new int[] {
                    0x3D000000, Color.TRANSPARENT
            }, null, Shader.TileMode.CLAMP);
            mShadowPaint.setShader(mRadialGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            final int viewWidth = CircularLoadingView.this.getWidth();
            final int viewHeight = CircularLoadingView.this.getHeight();
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, mShadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - mShadowRadius, paint);
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            // The gradient's center is tied to the width, so it is rebuilt on every resize.
            updateRadialGradient((int) width);
        }
    }
}
