/*
 * A toggle switch view that draws itself: a rounded track coloured by the checked state, with a
 * white round thumb at its left or right end. A click flips the state, redraws and reports the new
 * state to the listener, while setChecked changes the state without reporting it.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

/**
 * 开关按钮
 */
public class SliderCheckBox extends View {

    private Paint mPaint;

    private boolean isChecked;

    private OnCheckedChangeListener listener;

    public SliderCheckBox(Context context) {
        super(context);
        initData();
    }

    private void toggle(View view) {
        // Clicks are ignored while the view is GONE.
        if (getVisibility() == View.GONE) {
            return;
        }
        isChecked = !isChecked;
        invalidate();

        if (listener != null) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    private void initData() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ThemeConstants.color0091FF);

        setOnClickListener(this::toggle);
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track spans the middle two thirds of the height, with a corner radius of one third,
        // so its ends are half-circles. At height 60 it runs from y 10 to 50 with radius 20.
        int radius = getMeasuredHeight() / 3;
        mPaint.setColor(isChecked ? ThemeConstants.color0091FF : ThemeConstants.color2B2E3D);
        RectF rectF = new RectF(0, getMeasuredHeight() / 6, getMeasuredWidth(), getMeasuredHeight() * 5 / 6);
        canvas.drawRoundRect(rectF, radius, radius, mPaint);

        // The thumb's diameter is the full height, so it covers the track's end. At height 60 its
        // centre is at x 30 when off and at width - 30 when on.
        radius = getMeasuredHeight() / 2;
        mPaint.setColor(Color.WHITE);
        if (isChecked) {
            canvas.drawCircle(getMeasuredWidth() - radius, radius, radius, mPaint);
        } else {
            canvas.drawCircle(radius, radius, radius, mPaint);
        }
    }

    /**
     * Does not call the listener, unlike a click.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SliderCheckBox buttonView, boolean isChecked);
    }
}
