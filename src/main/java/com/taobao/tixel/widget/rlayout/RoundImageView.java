/*
 * An image view that clips its drawing to a rounded rectangle with a separate radius per corner,
 * rebuilt from the current size on every draw.
 */
package com.taobao.tixel.widget.rlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to a rectangle whose four corners can be rounded separately.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Eight floats, an x and a y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect takes them; setCorner(1, r) fills slots 2 and 3.
     */
    private final float[] radii = new float[8];

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setCorner(int index, int radius) {
        radii[index * 2] = radius;
        radii[index * 2 + 1] = radius;
        invalidate();
    }

    /** The top-left radius; all four are set together by setRadius. */
    public int getRadius() {
        return (int) radii[0];
    }

    public void setRadius(int radius) {
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = radius;
            radii[i * 2 + 1] = radius;
        }
        invalidate();
    }

    public void setTopLeftRadius(int radius) {
        setCorner(0, radius);
    }

    public void setTopRightRadius(int radius) {
        setCorner(1, radius);
    }

    public void setBottomRightRadius(int radius) {
        setCorner(2, radius);
    }

    public void setBottomLeftRadius(int radius) {
        setCorner(3, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // The clip covers only the image drawn by super.onDraw; the background is drawn before
        // onDraw and stays unclipped. Restoring to the saved count keeps the clip from reaching
        // later drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
