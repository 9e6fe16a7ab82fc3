package com.taobao.taopai.business.record.recordline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws the segments of a {@link TPChartAdapter} left to right across its bounds, each as wide as
 * its length is of the total (TPChartAdapter.FIELD_TOTAL); what falls past the end is cut off.
 * Segment drawables may be one shared instance: each is drawn before the next is asked for.
 */
public class TPSegmentedDrawable extends Drawable {

    private TPChartAdapter adapter;
    private final Rect segment = new Rect();

    public void setAdapter(TPChartAdapter adapter) {
        this.adapter = adapter;
        invalidateSelf();
    }

    public TPChartAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (adapter == null) {
            return;
        }
        Rect bounds = getBounds();
        float total = adapter.getFloat(TPChartAdapter.FIELD_TOTAL);
        int count = adapter.getCount();
        if (total <= 0 || count <= 0 || bounds.isEmpty()) {
            return;
        }
        float scale = bounds.width() / total;
        float x = bounds.left;
        for (int i = 0; i < count && x < bounds.right; i++) {
            float length = adapter.getFloat(i, TPChartAdapter.FIELD_LENGTH);
            if (length <= 0) {
                continue;
            }
            float right = Math.min(bounds.right, x + length * scale);
            Drawable d = adapter.getDrawable(i);
            if (d != null) {
                segment.set(Math.round(x), bounds.top, Math.round(right), bounds.bottom);
                d.setBounds(segment);
                d.draw(canvas);
            }
            x = right;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
