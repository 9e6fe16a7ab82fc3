/*
 * Paints opaque black bands over a view's background in the margins that ContentAreaLayoutBinding
 * reports, leaving the middle open. onInsetChange stores the insets in the drawable this class
 * owns and asks the curtain to redraw, and the drawable reads them on its next draw. With a null
 * curtain the insets are still kept but nothing is shown.
 */
package com.taobao.taopai.business.record;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.taopai.business.view.ContentAreaLayoutBinding;

/**
 * The viewfinder's curtain: covers the parts of the preview outside the content area (the insets
 * the content area reports) so that only what will be recorded shows.
 */
public class ViewfinderBinding implements ContentAreaLayoutBinding.OnInsetChangeListener {

    private final View curtain;
    private final CurtainDrawable drawable = new CurtainDrawable();

    public ViewfinderBinding(View curtain) {
        this.curtain = curtain;
        if (curtain != null) {
            curtain.setBackground(drawable);
        }
    }

    @Override
    public void onInsetChange(View view, int start, int top, int end, int bottom) {
        // Start and end are stored as left and right as given, without regard to layout direction.
        drawable.insets.set(start, top, end, bottom);
        if (curtain != null) {
            curtain.invalidate();
        }
    }

    private static class CurtainDrawable extends Drawable {
        final Rect insets = new Rect();
        private final Paint paint = new Paint();

        CurtainDrawable() {
            paint.setColor(0xFF000000);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The top and bottom bands span the full width, and the side bands fill only the
            // height between them, so no corner is painted twice; for bounds 1080x1920 with top
            // and bottom insets of 240 and side insets of 0, this gives two 240px bands and two
            // zero-width sides.
            canvas.drawRect(b.left, b.top, b.right, b.top + insets.top, paint);
            canvas.drawRect(b.left, b.bottom - insets.bottom, b.right, b.bottom, paint);
            canvas.drawRect(b.left, b.top + insets.top, b.left + insets.left, b.bottom - insets.bottom, paint);
            canvas.drawRect(b.right - insets.right, b.top + insets.top, b.right, b.bottom - insets.bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the middle is left unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
