/*
 * Clips the drawn image to an oval, a rounded rectangle with one radius, or one with four separate
 * radii, then strokes an optional border on top. Setters store the shape or border values and
 * invalidate only when something changes. onDraw rebuilds the clip path from the current size on
 * every frame, draws the image through it, lifts the clip, and draws the border inset by half its
 * width so the stroke stays inside the view.
 */
package com.taobao.tixel.piuikit.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to a rounded rectangle (or an oval), with an optional border drawn
 * inside its bounds.
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Reused on each draw for the clip and, for per-corner borders, as scratch for the border
     * outline.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float cornerRadius;
    /**
     * When set, onDraw uses these instead of cornerRadius; oval overrides both.
     */
    private float[] cornerRadii;
    private float borderWidth;
    private int borderColor = Color.BLACK;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float radius) {
        // Dropping the per-corner radii is needed because onDraw checks them before cornerRadius.
        if (cornerRadii != null) {
            cornerRadii = null;
            invalidate();
        }
        if (cornerRadius != radius) {
            cornerRadius = radius;
            invalidate();
        }
    }

    /**
     * Rounds each corner with its own radius; setCornerRadius(float) rounds all four alike again.
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Path.addRoundRect wants x/y pairs clockwise from top-left, so bottomRight is placed
        // before bottomLeft.
        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float width) {
        if (borderWidth != width) {
            borderWidth = width;
            invalidate();
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        if (borderColor != color) {
            borderColor = color;
            invalidate();
        }
    }

    public boolean isOval() {
        return oval;
    }

    public void setOval(boolean oval) {
        if (this.oval != oval) {
            this.oval = oval;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // With radius 0, no per-corner radii and no oval there is no clip, and the image draws as
        // usual.
        boolean clip = oval || cornerRadius > 0 || cornerRadii != null;
        int save = canvas.save();
        if (clip) {
            clipPath.reset();
            if (oval) {
                clipPath.addOval(bounds, Path.Direction.CW);
            } else if (cornerRadii != null) {
                clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
        // Restoring before the border keeps the stroke from being cut by the clip.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            // A stroke is centred on its outline; with width 4 in a 100x100 view the outline
            // becomes 2..98 and the stroke covers 0..100.
            bounds.inset(half, half);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else if (cornerRadii != null) {
                float[] radii = new float[cornerRadii.length];
                for (int i = 0; i < radii.length; i++) {
                    radii[i] = Math.max(0, cornerRadii[i] - half);
                }
                clipPath.reset();
                clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
                canvas.drawPath(clipPath, borderPaint);
            } else {
                // Shrinks the radius by the inset so the border follows the clip's curve, for
                // example radius 10 and width 4 give 8; never below 0.
                float r = Math.max(0, cornerRadius - half);
                canvas.drawRoundRect(bounds, r, r, borderPaint);
            }
        }
    }
}
