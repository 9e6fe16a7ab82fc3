/*
 * Draws a stroked arc centered inside an oval white background, whose shadow comes from elevation
 * on API 21 and above or from a software shadow layer below that. The arc's start and sweep angles
 * are exposed as @Keep getter/setter pairs, so ObjectAnimator can drive them by the property names
 * "start" and "sweep". Each setter invalidates, so every animator frame redraws. init sets up the
 * paints first and then the background, and the stroke width is fixed at that point.
 */
package com.taobao.tixel.widget.refresh;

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

public class CircularLoadingView
        extends View {

    /**
     * Color of the shadow layer used for the pre-21 background.
     */
    private static final int KEY_SHADOW_COLOR = 0x1E000000;

    /**
     * Set to 3.5dp in pixels by setupBackground and assigned again by ShadowOval's constructor; on
     * pre-21 devices it is also the padding on every side.
     */
    int mShadowRadius;
    /**
     * Read only in init and onDraw, where it multiplies the stroke width and the arc radius.
     */
    private int strokeScale = 1;
    private Paint fillPaint = null;
    private Paint arcPaint = null;
    private RectF mRect = new RectF();
    private float outerRadiusDip = 20;
    /**
     * Radius in dp of the arc's centerline; onDraw converts it each frame, e.g. 9dp at density 2
     * gives 18px.
     */
    private float innerRadiusDip = 9;
    /**
     * Degrees clockwise from the 3 o'clock direction, as Canvas.drawArc measures them.
     */
    private float startAngle = 0, sweepAngle = 270;

    public CircularLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CircularLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3dp at density 2.625 gives
     * 7.875 + 0.5 = 8.375, which becomes 8.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Sets an oval background that uses elevation on API 21+,
     * or a software-drawn shadow layer on older versions.
     */
    private void setupBackground() {
        ShapeDrawable background;
        float density = getContext().getResources().getDisplayMetrics().density;
        // At density 2 the shadow is shifted 3px down (3.5 truncated) and mShadowRadius becomes
        // 7px.
        int shadowYOffset = (int) (density * 1.75f);
        int shadowXOffset = (int) (density * 0f);
        mShadowRadius = (int) (density * 3.5f);
        if (elevationSupported()) {
            background = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 3 * density);
        } else {
            ShadowOval ovalShape = new ShadowOval(mShadowRadius);
            background = new ShapeDrawable(ovalShape);
            setLayerType(LAYER_TYPE_SOFTWARE, background.getPaint());
            //IMPORTANT for drawing shadow, or no shadow shown
            background.getPaint().setShadowLayer(mShadowRadius, shadowXOffset, shadowYOffset,
                    KEY_SHADOW_COLOR);
            // Padding by the shadow radius keeps content within the fill circle, which ShadowOval
            // insets by the same radius.
            int padding = mShadowRadius;
            setPadding(padding, padding, padding, padding);
        }

        // White fill applies to both branches.
        background.getPaint().setColor(Color.WHITE);

        setBackgroundDrawable(background);
    }

    private boolean elevationSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    private void init(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setShadowLayer(dip2px(context, 4.0f), 0, dip2px(context, 2.0f),
                Color.argb(0x0a, 0, 0, 0));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#FF2B2B"));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Computed once, so the stroke does not follow later changes to strokeScale.
        arcPaint.setStrokeWidth(dip2px(context, 3.0f) * strokeScale);

        // add background with shadow
        setupBackground();

    }

    /**
     * Kept through shrinking because ObjectAnimator finds these accessors by reflection from the
     * property name.
     */
    @Keep
    public float getStart() {
        return startAngle;
    }

    @Keep
    public float getSweep() {
        return sweepAngle;
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas) {
        // Integer division happens before the float conversion, so on odd sizes the center rounds
        // down to a whole pixel.
        float y = getHeight() / 2;
        float x = getWidth() / 2;

        int outerR = dip2px(getContext(), outerRadiusDip);
        int lineR = dip2px(getContext(), innerRadiusDip) * strokeScale;
        // The arc's bounding square is centered in the view with half-side lineR, so the stroke
        // reaches lineR plus half the stroke width from the center.
        mRect.set(x - lineR, y - lineR, x + lineR, y + lineR);

        // With useCenter false, only the curved stroke is drawn, with no lines back to the center.
        canvas.drawArc(mRect, startAngle, sweepAngle, false, arcPaint);
    }

    /**
     * Takes effect on the next draw; no invalidate is issued here.
     */
    public void setCircleColor(int color) {
        arcPaint.setColor(color);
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
     * An inner class, because draw reads the enclosing view's size and the constructor writes the
     * view's mShadowRadius. It paints a radial-gradient halo out to the view's half-width, then
     * the fill circle inset by the shadow radius.
     */
    private class ShadowOval
            extends OvalShape {
        private Paint mShadowPaint = new Paint();
        private RadialGradient mRadialGradient;

        ShadowOval(int shadowRadius) {
            mShadowRadius = shadowRadius;
            // rect() is still empty before the first resize, so this first gradient sits at 0,0;
            // onResize rebuilds it at the real size.
            updateRadialGradient((int) rect().width());
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            updateRadialGradient((int) width);
        }

        private void updateRadialGradient(int diameter) {
            // Fades from its first color at the center to transparent at mShadowRadius; CLAMP
            // keeps the transparent end beyond that radius.
            mRadialGradient = new RadialGradient(diameter / 2, diameter / 2, mShadowRadius,
                    new int[]{0x3D000000, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            mShadowPaint.setShader(mRadialGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Uses the view's size rather than the shape's bounds, so both circles are centered on
            // the view.
            final int viewWidth = CircularLoadingView.this.getWidth();
            final int viewHeight = CircularLoadingView.this.getHeight();
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2), mShadowPaint);
            // E.g. a 112px-wide view with a 7px shadow radius gets a halo of radius 56 and a fill
            // circle of radius 49.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2) - mShadowRadius,
                    paint);
        }
    }
}
