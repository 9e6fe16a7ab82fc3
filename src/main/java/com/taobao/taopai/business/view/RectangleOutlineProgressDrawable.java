/*
 * Draws progress as a stroke around the edge of a rectangle. The constructor reads two colours
 * from a style and sets up two 4dp stroke paints. onBoundsChange builds one closed path around the
 * bounds, starting at the top middle and going clockwise. draw paints the whole path as the track,
 * then the leading fraction of its length as the progress.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import java.util.Arrays;

/**
 * Progress drawn as the outline of the bounds: a dim full outline, and over it a bright line that
 * starts at the top middle and runs clockwise as far as the progress (0..1) goes. Colours
 * come from the style (android:color for the progress, android:colorBackground for the outline); the
 * stroke is 4dp.
 */
public class RectangleOutlineProgressDrawable extends Drawable {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    private float progress;

    public RectangleOutlineProgressDrawable(Context context, @StyleRes int style) {
        float density = context.getResources().getDisplayMetrics().density;
        int color = 0xFFFF5000;
        int background = 0x33FFFFFF;
        float width = 4 * density;
        // obtainStyledAttributes expects its attribute array sorted ascending. A sorted copy is
        // passed, and each attribute's index in it is found by binary search.
        int[] attrs = {android.R.attr.color, android.R.attr.colorBackground};
        int[] sorted = attrs.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(style, sorted);
        try {
            // If the style leaves an attribute unset, the default colour set above is kept.
            color = a.getColor(Arrays.binarySearch(sorted, attrs[0]), color);
            background = a.getColor(Arrays.binarySearch(sorted, attrs[1]), background);
        } finally {
            a.recycle();
        }
        for (Paint p : new Paint[]{trackPaint, progressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(width);
            // Miter joins keep the corners square where the stroke turns.
            p.setStrokeJoin(Paint.Join.MITER);
        }
        trackPaint.setColor(background);
        progressPaint.setColor(color);
    }

    /** Progress from 0 (nothing) to 1 (the full outline); values outside are clamped. */
    public void updateProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The path runs half a stroke inside the bounds so the whole line stays within them; at
        // density 2 the 8px stroke is inset 4px on each side.
        float inset = progressPaint.getStrokeWidth() / 2;
        float l = bounds.left + inset, t = bounds.top + inset;
        float r = bounds.right - inset, b = bounds.bottom - inset;
        outline.reset();
        // Starting at the top middle makes progress begin there. The last lineTo to the top left,
        // plus close, completes the top edge back to the start.
        outline.moveTo((l + r) / 2, t);
        outline.lineTo(r, t);
        outline.lineTo(r, b);
        outline.lineTo(l, b);
        outline.lineTo(l, t);
        outline.close();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(outline, trackPaint);
        if (progress <= 0) {
            return;
        }
        measure.setPath(outline, false);
        segment.reset();
        // getSegment takes a distance along the path, so progress is scaled by the total length.
        // For a 100 by 50 path (length 300), 0.5 draws 150 units: 50 along the right half of the
        // top, 50 down the right side and 50 along the bottom.
        measure.getSegment(0, measure.getLength() * progress, segment, true);
        canvas.drawPath(segment, progressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        trackPaint.setAlpha(alpha);
        progressPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        progressPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
