/*
 * A canvas element that draws a Track through an AnimatedDrawable. setDrawing and setViewBox mark
 * the element for redraw. On each time change, an animated drawing moves to the new time and is
 * redrawn, while a static one is redrawn only when invalidated. onDraw clears the canvas and
 * draws, optionally scaling the view box content to fit and centring it.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.taobao.tixel.android.drawing.AnimatedDrawable;
import com.taobao.tixel.android.graphics.TypefaceProviderBase;
import com.taobao.tixel.dom.nle.Track;

public class DrawingElement extends CanvasElement {
    private final AnimatedDrawable drawable = new AnimatedDrawable();

    private Track drawingTrack;

    /**
     * Only elements 2 and 3 are read, as the content width and height.
     */
    @Nullable
    private int[] viewBox;

    public DrawingElement() {
        // new Handler() binds to the current thread's Looper, so this constructor must run on a
        // Looper thread, which then receives the frame callbacks.
        super(new Handler());
    }

    public DrawingElement(Handler handler) {
        super(handler);
    }

    public Track getDrawing() {
        return drawingTrack;
    }

    @Override
    protected void onAnimate(float timeInSeconds) {
        if (null == drawingTrack) {
            return;
        }
        if (!drawable.hasAnimation()) {
            // skip for static images.
            return;
        }
        drawable.setTime(timeInSeconds);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        drawable.setBounds(0, 0, width, height);

        if (null != viewBox) {
            canvas.save();
            final int contentWidth = viewBox[2];
            final int contentHeight = viewBox[3];
            // Uniform fit: with a 720x1280 canvas and 360x360 content, factor = min(2, 3.56) = 2,
            // the content becomes 720x720, tx = 0 and ty = (1280 - 720) / 2 = 280.
            final float factor = Math.min((float)width / contentWidth, (float)height / contentHeight);
            final float tx = (width - contentWidth * factor) / 2;
            final float ty = (height - contentHeight * factor) / 2;
            canvas.translate(tx, ty);
            canvas.scale(factor, factor);
        }

        // CLEAR fills the whole clip to transparent regardless of the transform, so the reused
        // surface keeps no pixels from the previous draw.
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        drawable.draw(canvas);

        if (null != viewBox) {
            canvas.restore();
        }
    }

    public void setDrawing(Track drawing) {
        this.drawingTrack = drawing;
        // The drawable keeps its own reference to the track; only the field is read by onAnimate.
        drawable.setRoot(drawingTrack);
        invalidate();
    }

    public void setTypefaceResolver(TypefaceProviderBase provider) {
        drawable.setTypefaceResolver(provider);
    }

    public void setViewBox(int[] viewBox) {
        this.viewBox = viewBox;
        invalidate();
    }
}
