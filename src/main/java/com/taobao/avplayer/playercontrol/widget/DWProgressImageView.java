/*
 * An ImageView that draws its image and then a CircularProgressDrawable spinner over a square area
 * at its top-left. The spinner is created lazily on the first onDraw, where it is sized from
 * circularWidth in dp, started and given this view as its callback. Later draws paint it and
 * invalidate the square again, which keeps the view redrawing while it animates. setVisibility
 * starts or stops the spinner once it exists.
 */
package com.taobao.avplayer.playercontrol.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.media.sdk.R;

public class DWProgressImageView extends ImageView {

    private CircularProgressDrawable progressDrawable;

    /**
     * Spinner side length in dp, converted to pixels at each draw.
     */
    private int circularWidth = 64;

    public DWProgressImageView(Context context) {
        super(context);
    }

    public DWProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DWProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Height equals width, so left is always 0 and the square spans (0,0)-(width,width). The first
     * call only creates, bounds and starts the drawable; painting begins on the next draw.
     * Invalidating the square on every call asks for another onDraw, which keeps the animation on
     * screen.
     */
    private void drawProgress(Canvas canvas) {
        int width = DisplayUtils.dip2px(getContext(), (float) circularWidth);
        int height = width;
        int color = getColor(R.color.dw_loading_back);
        int top = 0;
        int left;
        int right;
        int bottom;
        if (this.progressDrawable == null) {
            left = (width - height) / 2;
            // The stroke width is 2 dp converted to pixels.
            this.progressDrawable = new CircularProgressDrawable(color, DisplayUtils.dip2px(getContext(), 2.0f));
            this.progressDrawable.setBounds(left + 0, top, (width - left) - 0, height - top);
            this.progressDrawable.setCallback(this);
            this.progressDrawable.start();
        } else {
            this.progressDrawable.draw(canvas);
            left = (width - height) / 2;
        }
        right = width - left;
        bottom = height - top;
        invalidate(left + 0, top, right - 0, bottom - top);

    }

    /**
     * Passes a drawable-state change on to the spinner as a redraw request once the spinner
     * exists.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.progressDrawable != null) {
            invalidateDrawable(this.progressDrawable);
        }
    }

    protected int getColor(int i) {
        return getResources().getColor(i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }


    /**
     * The drawable's bounds are set only when it is created, so after that a new value changes
     * only the pixel size of the area invalidated each frame.
     */
    public void setCircularWidth(int i) {
        this.circularWidth = i;
        invalidate();
    }


    /**
     * 0 is View.VISIBLE: the spinner runs only while the view is visible. Before the first draw
     * has created the spinner, only the view's visibility changes.
     */
    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        if (this.progressDrawable == null) {
            return;
        }
        if (i == 0) {
            this.progressDrawable.start();
        } else {
            this.progressDrawable.stop();
        }
    }
}
